/*
 * Writes items to the local database by running ScopedLauncher on a writer connection, with kind 0
 * for updateLocal and kind 1 for store. BatchTransactionBlock maps each item to an entity with the
 * uid number mapper. It then upserts the whole batch with one shared stored instant.
 */
package app.enrollment

import androidx.room.TransactionScope
import androidx.room.useWriterConnection
import app.model.Item
import app.sync.LocalModelDataSource
import app.sync.UidNumberMapper
import app.util.toItemEntity
import kotlinx.datetime.Clock
import world.respect.datalayer.db.RespectSchoolDatabase

/** Items in the local database, written in batches by ScopedLauncher. */
class ItemDataSourceDb(
    internal val schoolDb: RespectSchoolDatabase,
    internal val uidNumberMapper: UidNumberMapper,
) : LocalModelDataSource<Item> {
    /** Writes the items that are newer than their stored copy. */
    override suspend fun updateLocal(list: List<Item>) {
        // Kind 0 is the launcher mode that keeps only items newer than their stored copy.
        schoolDb.useWriterConnection(ScopedLauncher(list, this, 0))
    }

    /** Writes every item, whatever its stored copy. */
    suspend fun store(list: List<Item>) {
        schoolDb.useWriterConnection(ScopedLauncher(list, this, 1))
    }
}

/** Upserts every item with one stored instant: EnrollmentFilter's item branch without the timestamp check. */
class BatchTransactionBlock(
    private val items: List<*>,
    private val dataSource: ItemDataSourceDb,
) : suspend (TransactionScope<Unit>) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: TransactionScope<Unit>) {
        // The time is taken once before mapping, so all rows of a batch share the same stored
        // value; 100 items all get one instant.
        val now = Clock.System.now()
        dataSource.schoolDb.getItemEntityDao().upsertList(
            (items as List<Item>).map { it.toItemEntity(dataSource.uidNumberMapper).copy(stored = now) })
    }
}
