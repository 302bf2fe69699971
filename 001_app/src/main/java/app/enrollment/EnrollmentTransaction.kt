/*
 * Function objects that the enrollment repository hands to Room. One runs EnrollmentFilter inside
 * an IMMEDIATE write transaction, and the other fetches the enrollment DAO from the repository's
 * database on first use.
 */
package app.enrollment

import androidx.room.Transactor

/** Writes enrollments in one IMMEDIATE transaction, keeping only those newer than the stored copy. */
internal class EnrollmentTransaction(
    private val repository: EnrollmentRepository,
    private val list: List<*>,
) : suspend (Transactor) -> Unit {
    override suspend fun invoke(transactor: Transactor) =
        transactor.withTransaction(Transactor.SQLiteTransactionType.IMMEDIATE, EnrollmentFilter(repository, list))
}

/** The initializer of EnrollmentRepository's lazy state (kind 0): the repository's enrollment DAO. */
internal class RepositoryStateInitializer(
    private val kind: Int,
    private val repository: EnrollmentRepository,
) : () -> Any? {
    /**
     * This runs when the lazy state is first read, not when the repository is built.
     */
    override fun invoke(): Any? = repository.schoolDb.getEnrollmentEntityDao()
}
