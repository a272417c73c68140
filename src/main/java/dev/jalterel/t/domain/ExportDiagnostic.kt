package dev.jalterel.t.domain

/** One timestamped diagnostic entry included in an export. */
data class ExportDiagnostic(
    val wallMillis: Long,
    val kind: String,
    val message: String
)
