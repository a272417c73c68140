package dev.jalterel.t.collect

/** Outcome of a sync run. */
enum class SyncOutcome { Ok, NoPermission, Retry }
