/*
 * Row types of the school database and the statement helpers that read and write them. bindAll
 * binds values to placeholders by position, and readAll steps a statement to its end through a
 * reader. Each entity's read takes columns by index, so SELECT * queries depend on the table's
 * column order.
 */
package app.entities

import androidx.sqlite.SQLiteStatement
import kotlinx.datetime.Instant

/** Binds the values to the ? of a statement in order. */
fun SQLiteStatement.bindAll(vararg values: Any?) {
    // SQLite placeholders count from 1, so the value at array index 0 binds to parameter 1.
    values.forEachIndexed { i, value ->
        when (value) {
            // A Boolean goes through bindBoolean. Any Number is turned into a long, so an Int flag
            // 7 binds as 7 and a Double 2.9 binds as 2. Anything else binds its toString text.
            null -> bindNull(i + 1)
            is Boolean -> bindBoolean(i + 1, value)
            is Number -> bindLong(i + 1, value.toLong())
            else -> bindText(i + 1, value.toString())
        }
    }
}

/**
 * Used for the nullable date columns, where getLong alone would give 0 for NULL.
 */
fun SQLiteStatement.getLongOrNull(index: Int) = if (isNull(index)) null else getLong(index)

/**
 * Steps until step returns false and collects one reader result per row; no rows give an empty
 * list.
 */
fun <T> SQLiteStatement.readAll(reader: (SQLiteStatement) -> T): List<T> =
    buildList { while (step()) add(reader(this@readAll)) }

data class EnrollmentEntity(
    val uidNum: Long,
    val guid: String,
    val classUid: String,
    val classUidNum: Long,
    val personUid: String,
    val personUidNum: Long,
    val role: Int,
    val beginDate: Long?,
    val endDate: Long?,
    val status: Int,
    val lastModified: Long,
    val stored: Long,
) {
    /**
     * Binds in COLUMNS order, the order that the upsert's twelve placeholders expect.
     */
    fun bindTo(st: SQLiteStatement) = st.bindAll(uidNum, guid, classUid, classUidNum, personUid,
        personUidNum, role, beginDate, endDate, status, lastModified, stored)

    companion object {
        const val COLUMNS = "eUidNum, eGuid, eClassUid, eClassUidNum, ePersonUid, ePersonUidNum, eRole, " +
            "eBeginDate, eEndDate, eStatus, eLastModified, eStored"

        // Indexes 0 to 11 follow COLUMNS; the begin and end dates are the only columns read as
        // nullable.
        fun read(st: SQLiteStatement) = EnrollmentEntity(st.getLong(0), st.getText(1), st.getText(2),
            st.getLong(3), st.getText(4), st.getLong(5), st.getInt(6), st.getLongOrNull(7),
            st.getLongOrNull(8), st.getInt(9), st.getLong(10), st.getLong(11))
    }
}

data class ItemEntity(
    val uidNum: Long,
    val guid: String,
    val lastModified: Long,
    val stored: Instant,
)

data class AssignmentEntity(
    val uidNum: Long,
    val guid: String,
    val classUid: String,
    val classUidNum: Long,
    val title: String,
    val lastModified: Long,
) {
    companion object {
        fun read(st: SQLiteStatement) = AssignmentEntity(st.getLong(0), st.getText(1), st.getText(2),
            st.getLong(3), st.getText(4), st.getLong(5))
    }
}

data class ClassEntity(
    val guidHash: Long,
    val guid: String,
    val title: String,
    val lastModified: Long,
) {
    companion object {
        fun read(st: SQLiteStatement) = ClassEntity(st.getLong(0), st.getText(1), st.getText(2), st.getLong(3))
    }
}

data class SchoolAppEntity(
    val uidNum: Long,
    val guid: String,
    val title: String,
    val status: Int,
) {
    companion object {
        fun read(st: SQLiteStatement) = SchoolAppEntity(st.getLong(0), st.getText(1), st.getText(2), st.getInt(3))
    }
}

data class PersonEntity(
    val guidHash: Long,
    val guid: String,
    val givenName: String,
    val familyName: String,
    val lastModified: Long,
) {
    companion object {
        fun read(st: SQLiteStatement) = PersonEntity(st.getLong(0), st.getText(1), st.getText(2),
            st.getText(3), st.getLong(4))
    }
}
