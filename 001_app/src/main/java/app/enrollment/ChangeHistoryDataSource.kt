/*
 * Stores change history entries in the school database and reads them back as a flow. Reading
 * listens to the invalidation tracker for the history table and runs a fresh query for one record
 * on every emission. Writing upserts a whole batch inside one IMMEDIATE transaction. The list of
 * changes is kept as JSON text using kotlinx.serialization.
 */
package app.enrollment

import androidx.room.Transactor
import androidx.room.useReaderConnection
import androidx.room.useWriterConnection
import app.datalayer.DataLoadState
import app.datalayer.DataReadyState
import app.entities.bindAll
import app.entities.readAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Instant
import kotlinx.serialization.json.Json
import world.respect.datalayer.db.RespectSchoolDatabase
import world.respect.datalayer.school.model.ChangeHistoryChange
import world.respect.datalayer.school.model.ChangeHistoryEntry

/** Who changed which record, and what; each entry's changes are kept as JSON. */
class ChangeHistoryDataSource(private val schoolDb: RespectSchoolDatabase) {
    /** The history of the record guid, emitted again whenever the history table changes. */
    fun findByGuidAsFlow(guid: String): Flow<DataLoadState<List<ChangeHistoryEntry>>> =
        schoolDb.invalidationTracker.createFlow("ChangeHistoryEntity").map {
            // Each emission runs the query again on its own reader connection, and even an empty
            // result is wrapped as ready data.
            DataReadyState(schoolDb.useReaderConnection { connection ->
                connection.usePrepared("SELECT * FROM ChangeHistoryEntity WHERE chEntityGuid = ?") { st ->
                    st.bindAll(guid)
                    st.readAll {
                        // Columns are read by position: guid, entity guid, who guid, last modified
                        // in epoch milliseconds, then the changes JSON. Because the query selects
                        // *, this must match the table's column order.
                        ChangeHistoryEntry(it.getText(0), it.getText(1), it.getText(2),
                            Instant.fromEpochMilliseconds(it.getLong(3)), Json.decodeFromString(it.getText(4)))
                    }
                }
            })
        }

    /**
     * IMMEDIATE takes the write lock when the transaction begins, and the batch commits or rolls
     * back as one.
     */
    suspend fun updateLocal(list: List<ChangeHistoryEntry>) = schoolDb.useWriterConnection { transactor ->
        transactor.withTransaction(Transactor.SQLiteTransactionType.IMMEDIATE) {
            for (entry in list) {
                usePrepared("INSERT OR REPLACE INTO ChangeHistoryEntity (chGuid, chEntityGuid, chWhoGuid, " +
                    "chLastModified, chChanges) VALUES (?, ?, ?, ?, ?)") { st ->
                    st.bindAll(entry.guid, entry.entityGuid, entry.whoGuid, entry.lastModified.toEpochMilliseconds(),
                        Json.encodeToString<List<ChangeHistoryChange>>(entry.changes))
                    st.step()
                }
            }
        }
    }
}
