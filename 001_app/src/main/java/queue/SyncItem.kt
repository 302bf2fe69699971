/*
 * A plain value type for queued changes. Equality compares every field, including the retry
 * counters.
 */
package queue

enum class Kind { PERSON, PERSON_PASSWORD }

/** A change waiting to be sent to the school server. */
data class SyncItem(
    val id: Long,
    val kind: Kind,
    val guid: String,
    val syncStamp: Long,
    val retryCount: Int,
    val lastRetry: Long,
)
