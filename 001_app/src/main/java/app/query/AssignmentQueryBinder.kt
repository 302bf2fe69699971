/*
 * Binds the assignment list query's nine placeholders: the signed-in uid three times, the guid
 * number twice, and the assignment-read bit four times, in that order.
 */
package app.query

import androidx.sqlite.SQLiteStatement
import app.dao.PERMISSION_ASSIGNMENT_READ
import app.entities.bindAll

/** Binds QueryFactory's assignment query (kind 4). */
class AssignmentQueryBinder(private val authenticatedUid: Long, private val guidNum: Long) : (SQLiteStatement) -> Unit {
    override fun invoke(st: SQLiteStatement) = st.bindAll(authenticatedUid, authenticatedUid, authenticatedUid,
        guidNum, guidNum, PERMISSION_ASSIGNMENT_READ, PERMISSION_ASSIGNMENT_READ, PERMISSION_ASSIGNMENT_READ,
        PERMISSION_ASSIGNMENT_READ)
}
