/*
 * Turns one ExportDocument into either hand-built JSON text or a sectioned CSV text, without a
 * serialization library. exportJson drives the private StringBuilder helpers: each appendField
 * writes a quoted key, a colon and the value, then a trailing comma unless told it is last.
 * appendArray joins per-item bodies with commas. exportCsv writes a key/value block followed by
 * three headed tables, sending free-text cells through escapeCsv, while jsonString escapes every
 * JSON key and string value.
 */
package dev.jalterel.t.domain

/**
 * Comma placement is manual, so each field or array must carry the right `last` flag. Otherwise a
 * dangling or missing comma makes the output invalid JSON.
 */
fun exportJson(document: ExportDocument): String = buildString {
    append('{')
    appendField("exportedAtMillis", document.exportedAtMillis)
    appendField("zoneId", document.zoneId)
    appendField("manufacturer", document.manufacturer)
    appendField("model", document.model)
    appendField("sdkInt", document.sdkInt)
    appendField("release", document.release)
    appendField("usageAccess", document.usageAccess)
    appendField("listenerEnabled", document.listenerEnabled)
    appendField("listenerConnected", document.listenerConnected)
    appendField("audioActive", document.audioActive)
    appendField("screenInteractive", document.screenInteractive)
    appendField("keyguardLocked", document.keyguardLocked)
    appendField("lastConfirmationMillis", document.lastConfirmationMillis)
    appendField("trustedUntilMillis", document.trustedUntilMillis)
    appendField("lastSyncSuccessMillis", document.lastSyncSuccessMillis)
    appendFieldNullable("lastSyncError", document.lastSyncError)
    // The stats and array keys are written by hand instead of through appendField. The separating
    // comma after each value is appended explicitly below.
    append("\"stats\":")
    // Missing stats become a JSON null rather than an empty object.
    append(document.stats?.toJson() ?: "null")
    append(',')
    append("\"sessions\":")
    // Each session object sets last on its final field, so the object closes without a trailing
    // comma.
    appendArray(document.sessions) { session ->
        append('{')
        appendField("sessionId", session.sessionId)
        appendField("bootCount", session.bootCount)
        appendField("connectedWallMillis", session.connectedWallMillis)
        appendField("connectedElapsedMillis", session.connectedElapsedMillis)
        appendField("lastConfirmedWallMillis", session.lastConfirmedWallMillis)
        appendField("lastConfirmedElapsedMillis", session.lastConfirmedElapsedMillis, last = true)
        append('}')
    }
    append(',')
    append("\"transitions\":")
    appendArray(document.transitions) { transition ->
        append('{')
        appendField("sessionId", transition.sessionId)
        appendField("wallMillis", transition.wallMillis)
        appendField("elapsedMillis", transition.elapsedMillis)
        appendField("bootCount", transition.bootCount)
        appendField("active", transition.active, last = true)
        append('}')
    }
    append(',')
    append("\"screenEvents\":")
    appendArray(document.screenEvents) { event ->
        append('{')
        appendField("timestampMillis", event.timestampMillis)
        appendField("type", event.type.name)
        appendField("ordinal", event.ordinal, last = true)
        append('}')
    }
    append(',')
    append("\"diagnostics\":")
    // Diagnostics is the final top-level member, so no comma follows it before the closing brace.
    appendArray(document.diagnostics, last = true) { diagnostic ->
        append('{')
        appendField("wallMillis", diagnostic.wallMillis)
        appendField("kind", diagnostic.kind)
        appendField("message", diagnostic.message, last = true)
        append('}')
    }
    append('}')
}

/**
 * Produces one text with several sections, each starting with a "#" comment line and a header row.
 * Sections are separated by blank lines, and appendLine ends each line with '\n'.
 */
fun exportCsv(document: ExportDocument): String = buildString {
    appendLine("# ear-eye-t diagnostics")
    appendLine("key,value")
    appendCsvRow("exportedAtMillis", document.exportedAtMillis.toString())
    appendCsvRow("zoneId", document.zoneId)
    appendCsvRow("manufacturer", document.manufacturer)
    appendCsvRow("model", document.model)
    appendCsvRow("sdkInt", document.sdkInt.toString())
    appendCsvRow("release", document.release)
    appendCsvRow("usageAccess", document.usageAccess.toString())
    appendCsvRow("listenerEnabled", document.listenerEnabled.toString())
    appendCsvRow("listenerConnected", document.listenerConnected.toString())
    appendCsvRow("audioActive", document.audioActive.toString())
    appendCsvRow("screenInteractive", document.screenInteractive.toString())
    appendCsvRow("keyguardLocked", document.keyguardLocked.toString())
    // Absent nullable numbers are written as empty cells, not as the word null. That makes them
    // indistinguishable from an empty string value.
    appendCsvRow(
        "lastConfirmationMillis",
        document.lastConfirmationMillis?.toString() ?: ""
    )
    appendCsvRow("trustedUntilMillis", document.trustedUntilMillis?.toString() ?: "")
    appendCsvRow(
        "lastSyncSuccessMillis",
        document.lastSyncSuccessMillis?.toString() ?: ""
    )
    appendCsvRow("lastSyncError", document.lastSyncError ?: "")
    val stats = document.stats
    // When stats is null, the nine statistics rows are omitted entirely rather than written as
    // empty cells.
    if (stats != null) {
        appendCsvRow("eyeMillis", stats.eyeMillis.toString())
        appendCsvRow("earMillis", stats.earMillis.toString())
        appendCsvRow("overlapMillis", stats.overlapMillis.toString())
        appendCsvRow("unionMillis", stats.unionMillis.toString())
        appendCsvRow("eyeOnlyMillis", stats.eyeOnlyMillis.toString())
        appendCsvRow("earOnlyMillis", stats.earOnlyMillis.toString())
        appendCsvRow("unknownMillis", stats.unknownMillis.toString())
        appendCsvRow("coverageFraction", stats.coverageFraction.toString())
        appendCsvRow("incomplete", stats.incomplete.toString())
    }
    appendLine()
    appendLine("# diagnostics")
    appendLine("wallMillis,kind,message")
    // Only kind and message are escaped here. Numeric timestamps cannot contain a comma or quote.
    document.diagnostics.forEach { diagnostic ->
        append(diagnostic.wallMillis)
        append(',')
        append(escapeCsv(diagnostic.kind))
        append(',')
        append(escapeCsv(diagnostic.message))
        appendLine()
    }
    appendLine()
    appendLine("# screen_events")
    appendLine("timestampMillis,type,ordinal")
    // Enum names and numbers are written raw, so these cells never need CSV quoting.
    document.screenEvents.forEach { event ->
        append(event.timestampMillis)
        append(',')
        append(event.type.name)
        append(',')
        append(event.ordinal)
        appendLine()
    }
    appendLine()
    appendLine("# audio_transitions")
    appendLine("sessionId,wallMillis,elapsedMillis,bootCount,active")
    // Transition rows print the boolean active as true or false.
    document.transitions.forEach { record ->
        append(record.sessionId)
        append(',')
        append(record.wallMillis)
        append(',')
        append(record.elapsedMillis)
        append(',')
        append(record.bootCount)
        append(',')
        append(record.active)
        appendLine()
    }
}

/**
 * Builds a standalone JSON object that exportJson splices in as the value of "stats".
 */
private fun DailyStatistics.toJson(): String = buildString {
    append('{')
    appendField("eyeMillis", eyeMillis)
    appendField("earMillis", earMillis)
    appendField("eyeOnlyMillis", eyeOnlyMillis)
    appendField("earOnlyMillis", earOnlyMillis)
    appendField("overlapMillis", overlapMillis)
    appendField("unionMillis", unionMillis)
    appendField("unknownMillis", unknownMillis)
    appendField("coverageFraction", coverageFraction)
    appendField("incomplete", incomplete, last = true)
    append('}')
}

/**
 * Both the name and the value go through jsonString, so quotes and control characters in either
 * are escaped.
 */
private fun StringBuilder.appendField(name: String, value: String, last: Boolean = false) {
    append(jsonString(name))
    append(':')
    append(jsonString(value))
    if (!last) append(',')
}

private fun StringBuilder.appendField(name: String, value: Long, last: Boolean = false) {
    append(jsonString(name))
    append(':')
    append(value)
    if (!last) append(',')
}

private fun StringBuilder.appendField(name: String, value: Int, last: Boolean = false) {
    append(jsonString(name))
    append(':')
    append(value)
    if (!last) append(',')
}

private fun StringBuilder.appendField(name: String, value: Boolean, last: Boolean = false) {
    append(jsonString(name))
    append(':')
    append(if (value) "true" else "false")
    if (!last) append(',')
}

private fun StringBuilder.appendField(name: String, value: Double, last: Boolean = false) {
    append(jsonString(name))
    append(':')
    append(value)
    if (!last) append(',')
}

/**
 * Only the nullable Long overload writes null. The non-null overloads always emit a literal.
 */
private fun StringBuilder.appendField(name: String, value: Long?, last: Boolean = false) {
    append(jsonString(name))
    append(':')
    append(value?.toString() ?: "null")
    if (!last) append(',')
}

/**
 * Separately named from appendField so a nullable String argument is never ambiguous with the
 * non-null String overload.
 */
private fun StringBuilder.appendFieldNullable(
    name: String,
    value: String?,
    last: Boolean = false
) {
    append(jsonString(name))
    append(':')
    append(value?.let { jsonString(it) } ?: "null")
    if (!last) append(',')
}

/**
 * The last parameter is accepted but never read. Callers still append the comma after the array
 * themselves.
 */
private fun <T> StringBuilder.appendArray(
    items: List<T>,
    last: Boolean = false,
    body: StringBuilder.(T) -> Unit
) {
    append('[')
    // A comma goes before every item except the first, so an empty list yields [] and one item
    // yields [x].
    items.forEachIndexed { index, item ->
        if (index > 0) {
            append(',')
        }
        body(item)
    }
    append(']')
}

/**
 * Wraps the value in double quotes, giving short escapes to tab, newline, carriage return, quote
 * and backslash.
 */
fun jsonString(value: String): String = buildString {
    append('"')
    value.forEach { ch ->
        when (ch) {
            '\t' -> append("\\t")
            '\n' -> append("\\n")
            '\r' -> append("\\r")
            '"' -> append("\\\"")
            '\\' -> append("\\\\")
            else -> if (ch < ' ') {
                append("\\u").append("%04x".format(ch.code))
            } else {
                append(ch)
            }
        }
    }
    append('"')
}

private fun escapeCsv(value: String): String {
    // Quotes are doubled first, so a"b becomes a""b before the quoting check runs.
    val escaped = value.replace("\"", "\"\"")

    // The value is wrapped in quotes only if it holds a comma, quote, CR or LF. So x,y becomes
    // "x,y", while plain text stays unchanged.
    return if (escaped.any { ch ->
            ch == ',' ||
                ch == '"' ||
                ch == '\n' ||
                ch == '\r'
        }
    ) {
        "\"$escaped\""
    } else {
        escaped
    }
}

/**
 * Escapes the key as well as the value, then ends the row with '\n'.
 */
private fun StringBuilder.appendCsvRow(key: String, value: String) {
    append(escapeCsv(key))
    append(',')
    append(escapeCsv(value))
    appendLine()
}
