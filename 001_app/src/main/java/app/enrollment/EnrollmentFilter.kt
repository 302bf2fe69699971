/*
 * Works as a suspend transaction block that compares a batch of enrollments or items with the
 * last-modified times already stored in the school database, and writes only the newer ones. The
 * public constructor used decides which branch invoke takes. The transaction scope argument is not
 * read.
 */
package app.enrollment

import androidx.room.TransactionScope
import app.model.Enrollment
import app.model.Item
import app.util.toEntity
import app.util.toItemEntity
import kotlinx.datetime.Clock

/**
 * kind picks the branch in invoke: 0 for an EnrollmentRepository owner with Enrollment items, any
 * other value for an ItemDataSourceDb owner with Item items; owner and items are cast to match
 * kind.
 */
internal class EnrollmentFilter private constructor(
  private val kind: Int,
  private val owner: Any,
  private val items: List<*>,
) : suspend (TransactionScope<Unit>) -> Unit {

  public constructor(repository: EnrollmentRepository, items: List<*>) : this(0, repository, items)

  public constructor(dataSource: ItemDataSourceDb, items: List<*>) : this(1, dataSource, items)

  // Keeps only the rows that are newer than the stored copy, stamps them with the current time and upserts them.
  @Suppress("UNCHECKED_CAST")
  override suspend fun invoke(scope: TransactionScope<Unit>) {
    when (kind) {
      0 -> {
        val repository = owner as EnrollmentRepository
        val now = Clock.System.now()
        val dao = repository.schoolDb.getEnrollmentEntityDao()
        // A guid with no stored row reads as 0L, so it passes whenever its lastModified is after
        // the epoch; the test is strict, so a stored 1000 ms against an incoming 1000 ms is
        // dropped.
        val newer = (items as List<Enrollment>).filter { enrollment ->
          (repository.schoolDb.getEnrollmentEntityDao()
              .getLastModifiedByUidNum(repository.uidNumberMapper.map(enrollment.guid)) ?: 0L) <
              enrollment.lastModified.toEpochMilliseconds()
        }
        dao.upsertList(newer.map { it.copy(stored = now).toEntity(repository.uidNumberMapper) })
      }
      else -> {
        val dataSource = owner as ItemDataSourceDb
        val now = Clock.System.now()
        val dao = dataSource.schoolDb.getItemEntityDao()
        val newer = (items as List<Item>).filter { item ->
          (dataSource.schoolDb.getItemEntityDao()
              .getLastModifiedByUidNum(dataSource.uidNumberMapper.map(item.guid)) ?: 0L) <
              item.lastModified.toEpochMilliseconds()
        }
        dao.upsertList(newer.map { it.toItemEntity(dataSource.uidNumberMapper).copy(stored = now) })
      }
    }
  }
}
