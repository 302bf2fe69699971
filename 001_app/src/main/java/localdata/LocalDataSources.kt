/*
 * Holds each entry kind in memory as a guid-keyed map inside a StateFlow. All writes go through
 * saveAll. Snapshot reads take the current map, while the Flow-returning reads map the StateFlow,
 * so a collector gets the current list first and a new one after each change.
 */
package localdata

import datasource.ContactRequest
import datasource.GroupRequest
import datasource.PasswordRequest
import entity.ContactEntry
import entity.Entry
import entity.GroupEntry
import entity.PasswordEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import model.SyncFailure
import model.SyncOptions
import model.SyncResult
import model.SyncSuccess

/** Keeps entries in memory, keyed by guid in the order first saved; a saved entry replaces the one with its guid. */
open class LocalDataSource<T : Entry> {
    protected val entries = MutableStateFlow(emptyMap<String, T>())

    /**
     * update retries its lambda if another write races it, so concurrent saves are not lost.
     * associateBy keeps the last item for each guid, and a replaced key keeps its place in the
     * map: saving [a, b] and then [b2, c] gives a, b2, c.
     */
    fun saveAll(items: List<T>) = entries.update { it + items.associateBy(Entry::guid) }
}

class ContactLocalDataSource : LocalDataSource<ContactEntry>() {
    fun observeByGuid(guid: String): Flow<ContactEntry?> = entries.map { it[guid] }

    fun syncItem(options: SyncOptions, guid: String): SyncResult<ContactEntry> =
        entries.value[guid]?.let { SyncSuccess(it, "") } ?: SyncFailure(NoSuchElementException("No contact $guid"))

    fun progress(request: ContactRequest): List<ContactEntry> = page(entries.value, request)

    fun syncRequest(options: SyncOptions, request: ContactRequest): SyncResult<List<ContactEntry>> =
        SyncSuccess(progress(request), "")

    fun observe(options: SyncOptions, request: ContactRequest): Flow<List<ContactEntry>> =
        entries.map { page(it, request) }

    fun syncContacts(contacts: List<ContactEntry>) = saveAll(contacts)

    /**
     * Works only on the map it is given, so observe can apply it to each emitted map. With a, b,
     * c, d stored and a range whose first is 1 and count is 2, drop gives b, c, d and take gives
     * b, c.
     */
    private fun page(entries: Map<String, ContactEntry>, request: ContactRequest): List<ContactEntry> {
        val all = entries.values.toList()
        return request.range?.let { all.drop(it.first).take(it.count()) } ?: all
    }
}

class GroupLocalDataSource : LocalDataSource<GroupEntry>() {
    fun fetchAll(request: GroupRequest): Flow<List<GroupEntry>> = entries.map { it.values.toList() }

    fun syncGroups(groups: List<GroupEntry>) = saveAll(groups)
}

class PasswordLocalDataSource : LocalDataSource<PasswordEntry>() {
    fun fetch(options: SyncOptions, request: PasswordRequest): Flow<List<PasswordEntry>> =
        entries.map { it.values.toList() }

    fun syncPasswords(passwords: List<PasswordEntry>) = saveAll(passwords)
}
