/*
 * Room's LimitOffsetPagingSource builds and runs the page queries, and this subclass only turns
 * each page's rows into entities. The row reader is chosen once at construction from kind. Every
 * page is read on a reader connection of the database that was passed in.
 */
package app.dao

import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.useReaderConnection
import app.entities.AssignmentEntity
import app.entities.ClassEntity
import app.entities.EnrollmentEntity
import app.entities.SchoolAppEntity
import app.entities.readAll

/**
 * Pages a DAO's query by limit and offset; kind picks the row reader: 0 assignments, 1 classes,
 * 2 enrollments, any other school apps. The DAO is the one that the query belongs to.
 */
class DaoPagingSource(
    query: RoomRawQuery,
    @Suppress("unused") private val dao: Any,
    db: RoomDatabase,
    tables: Array<String>,
    kind: Int,
) : LimitOffsetPagingSource<Any>(query, db, *tables) {
    /**
     * This is picked once, so every page of this source is read with the same entity layout and
     * columns are taken by position.
     */
    private val reader: (androidx.sqlite.SQLiteStatement) -> Any = when (kind) {
        0 -> AssignmentEntity::read
        1 -> ClassEntity::read
        2 -> EnrollmentEntity::read
        else -> SchoolAppEntity::read
    }

    /**
     * The page query's arguments are bound before stepping, because SQLite reads an unbound
     * placeholder as NULL. Rows are then read until step returns false.
     */
    override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<Any> =
        db.useReaderConnection {
            it.usePrepared(limitOffsetQuery.sql) { st ->
                limitOffsetQuery.getBindingFunction().invoke(st)
                st.readAll(reader)
            }
        }
}
