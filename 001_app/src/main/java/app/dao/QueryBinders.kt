/*
 * Function objects that bind the fixed arguments of the list queries through bindAll, strictly in
 * placeholder order. Values repeat because a query uses the same value at several placeholders,
 * such as the signed-in uid at three places. The order here must follow the query text exactly.
 */
package app.dao

import androidx.sqlite.SQLiteStatement
import app.entities.bindAll

/** The permission bits that a school grant or class permission must hold to show a class. */
const val PERMISSION_CLASS_READ = 8L

/** The permission bits that a school grant or class permission must hold to show an assignment. */
const val PERMISSION_ASSIGNMENT_READ = 16L

/** Binds QueryFactory's class query (kind 5); kind told the compiled binders apart. */
class ClassQueryBinder(
    private val authenticatedUid: Long,
    private val since: Long,
    private val guidNum: Long,
    private val kind: Int,
) : (SQLiteStatement) -> Unit {
    /**
     * Binds thirteen values: the uid three times, since, the guid number twice, the class-read bit
     * four times, and three nulls that bind as SQL NULL.
     */
    override fun invoke(st: SQLiteStatement) = st.bindAll(authenticatedUid, authenticatedUid, authenticatedUid,
        since, guidNum, guidNum, PERMISSION_CLASS_READ, PERMISSION_CLASS_READ, PERMISSION_CLASS_READ,
        PERMISSION_CLASS_READ, null, null, null)
}

/** Binds the enrollment query (QueryFactory kind 6 and EnrollmentDao.list). */
class EnrollmentQueryBinder(
    private val authenticatedUid: Long,
    private val since: Long,
    private val guidNum: Long,
    private val classUidNum: Long,
    private val roleFlag: Int,
    private val personUidNum: Long,
    private val includeDeleted: Boolean,
    private val activeOnDay: Long,
    private val sortFlag: Int,
) : (SQLiteStatement) -> Unit {
    /**
     * Binds twenty values: includeDeleted goes through bindBoolean, and the Int role and sort
     * flags are widened to longs by bindAll.
     */
    override fun invoke(st: SQLiteStatement) = st.bindAll(authenticatedUid, authenticatedUid, authenticatedUid,
        since, since, guidNum, guidNum, classUidNum, classUidNum, roleFlag, roleFlag, personUidNum, personUidNum,
        includeDeleted, activeOnDay, activeOnDay, activeOnDay, activeOnDay, activeOnDay, sortFlag)
}

/** Binds the school app query (QueryFactory's default kind); kind told the compiled binders apart. */
class SchoolAppQueryBinder(private val includeRemoved: Boolean, private val kind: Int) : (SQLiteStatement) -> Unit {
    /**
     * Binds a single placeholder, whether removed apps are included.
     */
    override fun invoke(st: SQLiteStatement) = st.bindAll(includeRemoved)
}
