/*
 * Reads and writes school tables through raw SQL on the database's reader and writer connections.
 * PermissionDao and PersonDao hold the queries; the other DAOs only keep the database.
 */
package dao

import androidx.room.useReaderConnection
import androidx.room.useWriterConnection
import app.entities.PersonEntity
import app.entities.bindAll
import app.entities.readAll
import world.respect.datalayer.db.RespectSchoolDatabase

class PermissionDao(val db: RespectSchoolDatabase) {
    /** The newest lastModified of the person's role rows and the school grants to those roles; 0 when none. */
    suspend fun getLastModifiedByPersonUidNum(personUidNum: Long): Long = db.useReaderConnection {
        // The person number is bound twice, once per placeholder. One finds the person's own role
        // rows, and the other finds the roles whose grants count.
        it.usePrepared("""
            SELECT COALESCE(MAX(lastModified), 0)
              FROM (SELECT prLastModified AS lastModified
                      FROM PersonRoleEntity
                     WHERE prPersonGuidHash = ?
                    UNION ALL
                    SELECT spgLastModified AS lastModified
                      FROM SchoolPermissionGrantEntity
                     WHERE spgToRole IN (SELECT prRoleEnum FROM PersonRoleEntity WHERE prPersonGuidHash = ?))
            """) { st ->
            st.bindAll(personUidNum, personUidNum)
            // An aggregate always returns exactly one row, so a single step positions on it;
            // COALESCE turns the empty case into 0.
            st.step()
            st.getLong(0)
        }
    }
}

class PersonDao(val db: RespectSchoolDatabase) {
    suspend fun findByGuidHash(guidHash: Long): PersonEntity? = db.useReaderConnection {
        it.usePrepared("SELECT * FROM PersonEntity WHERE pGuidHash = ?") { st ->
            st.bindAll(guidHash)
            // Null when no row has this number; when several do, the first one read is returned.
            st.readAll(PersonEntity::read).firstOrNull()
        }
    }

    suspend fun upsertList(list: List<PersonEntity>) = db.useWriterConnection {
        for (p in list) {
            // Each item gets its own prepared statement on the one writer connection. A row that
            // clashes on a unique key is replaced, not rejected, and an empty list runs no SQL.
            it.usePrepared("INSERT OR REPLACE INTO PersonEntity (pGuidHash, pGuid, pGivenName, pFamilyName, " +
                "pLastModified) VALUES (?, ?, ?, ?, ?)") { st ->
                st.bindAll(p.guidHash, p.guid, p.givenName, p.familyName, p.lastModified)
                st.step()
            }
        }
    }
}

class ApiDao(val db: RespectSchoolDatabase)

class BulkWriterDao(val db: RespectSchoolDatabase)

class DataSourceDao(val db: RespectSchoolDatabase)

class GroupDao(val db: RespectSchoolDatabase)

class GroupSourceDao(val db: RespectSchoolDatabase)

class IndicatorDao(val db: RespectSchoolDatabase)

class InviteDao(val db: RespectSchoolDatabase)

class ManifestDao(val db: RespectSchoolDatabase)

class ProgressDao(val db: RespectSchoolDatabase)

class ReportDao(val db: RespectSchoolDatabase)

class RoleDao(val db: RespectSchoolDatabase)

class SchoolDao(val db: RespectSchoolDatabase)

class SessionDao(val db: RespectSchoolDatabase)

class TermQueriesDao(val db: RespectSchoolDatabase)

class TokenDao(val db: RespectSchoolDatabase)

class UserDao(val db: RespectSchoolDatabase)
