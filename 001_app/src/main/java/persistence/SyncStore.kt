/*
 * The list is guarded by its own monitor, and items returns a copy, so a caller never sees later
 * saves.
 */
package persistence

import queue.SyncItem

/** Keeps the queued sync items, in the order they were saved. */
class SyncStore {
    private val queued = mutableListOf<SyncItem>()

    val items: List<SyncItem> get() = synchronized(queued) { queued.toList() }

    fun save(items: List<SyncItem>) = synchronized(queued) { queued += items }
}
