/*
 * Reads and writes enrollment and item rows through the school database's reader and writer
 * connections. Lookups build an IN list with one placeholder per uid number and read each row
 * through EnrollmentEntity.read. Upserts use INSERT OR REPLACE, so a row with the same key is
 * replaced as a whole. The enrollment list shares its query text and binder with QueryFactory's
 * enrollment query.
 */
package app.dao

import androidx.room.useReaderConnection
import androidx.room.useWriterConnection
import app.entities.EnrollmentEntity
import app.entities.ItemEntity
import app.entities.bindAll
import app.entities.readAll
import app.school.QueryFactory
import kotlinx.datetime.Instant
import world.respect.datalayer.db.RespectSchoolDatabase

class EnrollmentDao(@JvmField val db: RespectSchoolDatabase) {
    /**
     * Looks up a one-element list, and firstOrNull gives null when no row matches.
     */
    suspend fun findByUidNum(uidNum: Long): EnrollmentEntity? = findByUidNumList(listOf(uidNum)).firstOrNull()

    suspend fun findByUidNumList(uidNums: List<Long>): List<EnrollmentEntity> = db.useReaderConnection {
        // There is one ? per uid number, so three numbers give IN (?, ?, ?). The numbers are
        // always bound as values and are never written into the SQL text.
        it.usePrepared("SELECT * FROM EnrollmentEntity WHERE eUidNum IN (${uidNums.joinToString { "?" }})") { st ->
            st.bindAll(*uidNums.toTypedArray())
            st.readAll(EnrollmentEntity::read)
        }
    }

    /**
     * Reads the whole row only for its lastModified, and gives null when the row is absent.
     */
    suspend fun getLastModifiedByUidNum(uidNum: Long): Long? = findByUidNum(uidNum)?.lastModified

    suspend fun upsertList(list: List<EnrollmentEntity>) = db.useWriterConnection {
        for (entity in list) {
            // The twelve placeholders, the twelve COLUMNS names and the twelve values that bindTo
            // binds are in the same order. Changing any one of the three means changing all of
            // them.
            it.usePrepared("INSERT OR REPLACE INTO EnrollmentEntity (${EnrollmentEntity.COLUMNS}) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)") { st -> entity.bindTo(st); st.step() }
        }
    }

    /** The rows of QueryFactory's enrollment query (kind 6), bound the same way. */
    suspend fun list(
        authenticatedUserUidNum: Long, since: Long, guidNum: Long, classUidNum: Long, roleFlag: Int,
        personUidNum: Long, includeDeleted: Boolean, activeOnDay: Long, sortFlag: Int,
    ): List<EnrollmentEntity> = db.useReaderConnection {
        // EnrollmentQueryBinder binds twenty values in a fixed order, which this shared query text
        // must follow placeholder by placeholder.
        it.usePrepared(QueryFactory.ENROLLMENT_LIST_SQL) { st ->
            EnrollmentQueryBinder(authenticatedUserUidNum, since, guidNum, classUidNum, roleFlag, personUidNum,
                includeDeleted, activeOnDay, sortFlag).invoke(st)
            st.readAll(EnrollmentEntity::read)
        }
    }
}

class ItemEntityDao(@JvmField val db: RespectSchoolDatabase) {
    suspend fun getLastModifiedByUidNum(uidNum: Long): Long? = db.useReaderConnection {
        it.usePrepared("SELECT iLastModified FROM ItemEntity WHERE iUidNum = ?") { st ->
            st.bindAll(uidNum)
            // Reads the single selected column; no matching row gives null rather than 0.
            if (st.step()) st.getLong(0) else null
        }
    }

    suspend fun upsertList(list: List<ItemEntity>) = db.useWriterConnection {
        for (item in list) {
            it.usePrepared("INSERT OR REPLACE INTO ItemEntity (iUidNum, iGuid, iLastModified, iStored) " +
                "VALUES (?, ?, ?, ?)") { st ->
                st.bindAll(item.uidNum, item.guid, item.lastModified, item.stored.toEpochMilliseconds())
                st.step()
            }
        }
    }
}

class AssignmentDao(@JvmField val db: RespectSchoolDatabase)

class ClassDao(@JvmField val db: RespectSchoolDatabase)

class SchoolAppDao(@JvmField val db: RespectSchoolDatabase)
