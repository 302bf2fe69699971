/*
 * A concrete Room database. It builds each DAO lazily, creates every table from fixed SQL, and
 * tracks changes on all tables in TABLE_NAMES. Room calls createOpenDelegate to create or open the
 * file and createInvalidationTracker for change tracking. A DAO getter builds its DAO on first
 * use.
 */
package world.respect.datalayer.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.dao.AssignmentDao
import app.dao.ClassDao
import app.dao.EnrollmentDao
import app.dao.ItemEntityDao
import app.dao.SchoolAppDao
import app.respect.di.DaoFactory
import dao.IndicatorDao
import dao.PermissionDao
import dao.PersonDao
import kotlin.reflect.KClass

class RespectSchoolDatabase_Impl : RespectSchoolDatabase() {
    /**
     * Each lazy uses the default synchronized mode, so concurrent first calls build one DAO and
     * later calls return it. The getters cast the DaoFactory results, so an index that yields
     * another type fails there with ClassCastException; RepositoryHolderTest checks that index 6
     * yields an EnrollmentDao.
     */
    private val personDao = lazy(DaoFactory(this, 0))
    private val classDao = lazy(DaoFactory(this, 1))
    private val enrollmentDao = lazy(DaoFactory(this, 6))
    private val permissionDao = lazy(DaoFactory(this, 13))
    private val indicatorDao = lazy(DaoFactory(this, 23))
    private val itemEntityDao = lazy { ItemEntityDao(this) }
    private val assignmentDao = lazy { AssignmentDao(this) }
    private val schoolAppDao = lazy { SchoolAppDao(this) }

    override fun getEnrollmentEntityDao() = enrollmentDao.value as EnrollmentDao

    override fun getItemEntityDao() = itemEntityDao.value

    override fun getAssignmentDao() = assignmentDao.value

    override fun getClassDao() = classDao.value as ClassDao

    override fun getSchoolAppDao() = schoolAppDao.value

    override fun getPermissionDao() = permissionDao.value as PermissionDao

    override fun getPersonDao() = personDao.value as PersonDao

    override fun getIndicatorDao() = indicatorDao.value as IndicatorDao

    /**
     * Schema version 1, with IDENTITY_HASH passed as both the identity hash and the legacy
     * identity hash.
     */
    override fun createOpenDelegate() = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
        // Every statement says IF NOT EXISTS, so running them against existing tables leaves those
        // tables and their rows untouched.
        override fun createAllTables(connection: SQLiteConnection) = CREATE_TABLES.forEach { connection.execSQL(it) }

        // Drops tables by the names in TABLE_NAMES, quoting each with backticks; IF EXISTS skips
        // tables that were never created.
        override fun dropAllTables(connection: SQLiteConnection) =
            TABLE_NAMES.forEach { connection.execSQL("DROP TABLE IF EXISTS `$it`") }

        override fun onCreate(connection: SQLiteConnection) {}

        // Hands the opened connection to the invalidation tracker setup; the other lifecycle hooks
        // do nothing.
        override fun onOpen(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)

        override fun onPreMigrate(connection: SQLiteConnection) {}

        override fun onPostMigrate(connection: SQLiteConnection) {}

        // Every schema is reported as valid with no message, so the shape of the tables is not
        // checked on open.
        override fun onValidateSchema(connection: SQLiteConnection) = ValidationResult(true, null)
    }

    /**
     * Tracks every table in TABLE_NAMES, with no shadow tables and no view-to-table mappings.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, emptyMap(), emptyMap(), *TABLE_NAMES)

    /**
     * The schema needs no type converters, no auto-migration specs and no auto-migrations.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = emptyMap()

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = emptySet()

    override fun createAutoMigrations(
        autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>,
    ): List<Migration> = emptyList()

    private companion object {
        const val IDENTITY_HASH = "5b1e0c6a7f3d4e2a9c8b1d0e6f4a3b2c"

        // Column order matters because the tests insert by position. For example, INSERT INTO
        // SchoolPermissionGrantEntity VALUES (1, 2, 4, 1, 0) sets spgUidNum 1, spgToRole 2,
        // spgPermissions 4, spgStatusEnum 1 and spgLastModified 0. Composite primary keys allow
        // one PersonRoleEntity row per person and role, one link per person pair, and one row per
        // assignment and url. eBeginDate, eEndDate and the two invite guids are the only nullable
        // columns, and eRemovedAt is the only column with a default.
        val CREATE_TABLES = listOf(
            """CREATE TABLE IF NOT EXISTS EnrollmentEntity (eUidNum INTEGER NOT NULL PRIMARY KEY,
                eGuid TEXT NOT NULL, eClassUid TEXT NOT NULL, eClassUidNum INTEGER NOT NULL,
                ePersonUid TEXT NOT NULL, ePersonUidNum INTEGER NOT NULL, eRole INTEGER NOT NULL,
                eBeginDate INTEGER, eEndDate INTEGER, eStatus INTEGER NOT NULL, eLastModified INTEGER NOT NULL,
                eStored INTEGER NOT NULL, eRemovedAt INTEGER NOT NULL DEFAULT 9223372036854775807)""",
            """CREATE TABLE IF NOT EXISTS ItemEntity (iUidNum INTEGER NOT NULL PRIMARY KEY, iGuid TEXT NOT NULL,
                iLastModified INTEGER NOT NULL, iStored INTEGER NOT NULL)""",
            """CREATE TABLE IF NOT EXISTS AssignmentEntity (aeUidNum INTEGER NOT NULL PRIMARY KEY,
                aeGuid TEXT NOT NULL, aeClassUid TEXT NOT NULL, aeClassUidNum INTEGER NOT NULL,
                aeTitle TEXT NOT NULL, aeLastModified INTEGER NOT NULL)""",
            """CREATE TABLE IF NOT EXISTS ClassEntity (cGuidHash INTEGER NOT NULL PRIMARY KEY, cGuid TEXT NOT NULL,
                cTitle TEXT NOT NULL, cLastModified INTEGER NOT NULL, cStored INTEGER NOT NULL,
                cStudentInviteGuid TEXT, cTeacherInviteGuid TEXT)""",
            """CREATE TABLE IF NOT EXISTS SchoolAppEntity (saUidNum INTEGER NOT NULL PRIMARY KEY,
                saGuid TEXT NOT NULL, saTitle TEXT NOT NULL, saStatus INTEGER NOT NULL)""",
            """CREATE TABLE IF NOT EXISTS PersonEntity (pGuidHash INTEGER NOT NULL PRIMARY KEY, pGuid TEXT NOT NULL,
                pGivenName TEXT NOT NULL, pFamilyName TEXT NOT NULL, pLastModified INTEGER NOT NULL)""",
            """CREATE TABLE IF NOT EXISTS PersonRoleEntity (prPersonGuidHash INTEGER NOT NULL,
                prRoleEnum INTEGER NOT NULL, prLastModified INTEGER NOT NULL,
                PRIMARY KEY (prPersonGuidHash, prRoleEnum))""",
            """CREATE TABLE IF NOT EXISTS PersonRelatedPersonEntity (prpPersonUidNum INTEGER NOT NULL,
                prpOtherPersonUidNum INTEGER NOT NULL, PRIMARY KEY (prpPersonUidNum, prpOtherPersonUidNum))""",
            """CREATE TABLE IF NOT EXISTS SchoolPermissionGrantEntity (spgUidNum INTEGER NOT NULL PRIMARY KEY,
                spgToRole INTEGER NOT NULL, spgPermissions INTEGER NOT NULL, spgStatusEnum INTEGER NOT NULL,
                spgLastModified INTEGER NOT NULL)""",
            """CREATE TABLE IF NOT EXISTS ClassPermissionEntity (cpeUidNum INTEGER NOT NULL PRIMARY KEY,
                cpeClassUidNum INTEGER NOT NULL, cpeToEnrollmentRole INTEGER NOT NULL,
                cpePermissions INTEGER NOT NULL)""",
            """CREATE TABLE IF NOT EXISTS AssignmentLearningResourceRefEntity (alrrAssignmentUidNum INTEGER NOT NULL,
                alrrUrl TEXT NOT NULL, PRIMARY KEY (alrrAssignmentUidNum, alrrUrl))""",
            """CREATE TABLE IF NOT EXISTS ChangeHistoryEntity (chGuid TEXT NOT NULL PRIMARY KEY,
                chEntityGuid TEXT NOT NULL, chWhoGuid TEXT NOT NULL, chLastModified INTEGER NOT NULL,
                chChanges TEXT NOT NULL)""",
        )
    }
}
