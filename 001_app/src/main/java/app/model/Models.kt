/*
 * Serializable models that the sources exchange with the server and that entities convert into.
 * The file also holds the enrollment role flags kept in the database and the pass-through page
 * filter.
 */
package app.model

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.serialization.Serializable

/** The flag is the eRole value that the database keeps. */
enum class EnrollmentRole(@JvmField val flag: Int) {
    /**
     * These flags are stored values, so changing one would misread rows that are already stored.
     */
    STUDENT(1), TEACHER(2), PENDING_STUDENT(3), PENDING_TEACHER(4)
}

/** status 1 is active; any other value is removed. */
@Serializable
data class Enrollment(
    val guid: String,
    val classUid: String,
    val personUid: String,
    val role: EnrollmentRole,
    val beginDate: LocalDate? = null,
    val endDate: LocalDate? = null,
    val status: Int = 1,
    val lastModified: Instant,
    val stored: Instant = Instant.DISTANT_PAST,
)

@Serializable
data class Item(
    val guid: String,
    val lastModified: Instant,
)

@Serializable
data class Assignment(
    val guid: String,
    val classUid: String,
    val title: String,
    val lastModified: Instant,
)

@Serializable
data class SchoolClass(
    val guid: String,
    val title: String,
    val lastModified: Instant,
)

@Serializable
data class SchoolApp(
    val guid: String,
    val title: String,
    val status: Int = 1,
)

/** The filter that keeps every item of a page. */
class PassThroughFilter : (Any?) -> Boolean {
    /**
     * Returns true for every item, so MappedPagingSource keeps every converted item on the page.
     */
    override fun invoke(item: Any?) = true
}
