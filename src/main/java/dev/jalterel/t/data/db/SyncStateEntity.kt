/*
 * Sync status record whose id defaults to 1, with nullable success time, trustedUntil time and
 * error.
 */
package dev.jalterel.t.data.db

data class SyncStateEntity(
    val id: Int = 1,
    val lastSuccessWallMillis: Long?,
    val trustedUntilMillis: Long?,
    val lastError: String?,
)
