/*
 * These are the result types for sync calls. SyncFailure is typed Nothing, so it fits a SyncResult
 * of any element type.
 */
package model

data class SyncOptions(val offline: Boolean = false)

sealed interface SyncResult<out T>

/** [metadata] is the version tag of [data]: the server's ETag for remote reads, empty for local ones. */
data class SyncSuccess<out T>(val data: T, val metadata: String) : SyncResult<T>

data class SyncFailure(val error: Throwable) : SyncResult<Nothing>
