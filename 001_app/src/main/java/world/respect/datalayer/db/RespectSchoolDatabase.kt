/*
 * A Room database that declares one getter per DAO type and a shared list of table names.
 */
package world.respect.datalayer.db

import androidx.room.RoomDatabase
import app.dao.AssignmentDao
import app.dao.ClassDao
import app.dao.EnrollmentDao
import app.dao.ItemEntityDao
import app.dao.SchoolAppDao
import dao.IndicatorDao
import dao.PermissionDao
import dao.PersonDao

/** The school's local database; RespectSchoolDatabase_Impl is written the way Room generates it. */
abstract class RespectSchoolDatabase : RoomDatabase() {
    abstract fun getEnrollmentEntityDao(): EnrollmentDao

    abstract fun getItemEntityDao(): ItemEntityDao

    abstract fun getAssignmentDao(): AssignmentDao

    abstract fun getClassDao(): ClassDao

    abstract fun getSchoolAppDao(): SchoolAppDao

    abstract fun getPermissionDao(): PermissionDao

    abstract fun getPersonDao(): PersonDao

    abstract fun getIndicatorDao(): IndicatorDao

    /**
     * TABLE_NAMES lists the twelve tables in the same order as the create statements in
     * RespectSchoolDatabase_Impl. That class uses it to drop tables and to build the invalidation
     * tracker, so a table added there must be added here too.
     */
    companion object {
        @JvmField
        val TABLE_NAMES = arrayOf("EnrollmentEntity", "ItemEntity", "AssignmentEntity", "ClassEntity",
            "SchoolAppEntity", "PersonEntity", "PersonRoleEntity", "PersonRelatedPersonEntity",
            "SchoolPermissionGrantEntity", "ClassPermissionEntity", "AssignmentLearningResourceRefEntity",
            "ChangeHistoryEntity")
    }
}
