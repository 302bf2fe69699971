package app.enrollment

import androidx.room.Transactor

public class ScopedLauncher(
  private val items: List<*>,
  private val dataSource: ItemDataSourceDb,
  private val kind: Int,
) : suspend (Transactor) -> Unit {
  override suspend fun invoke(transactor: Transactor) {
    // Kind 0 runs EnrollmentFilter's item branch and any other kind runs BatchTransactionBlock,
    // each inside an IMMEDIATE transaction.
    when (kind) {
      0 -> transactor.withTransaction(Transactor.SQLiteTransactionType.IMMEDIATE,
          EnrollmentFilter(dataSource, items))
      else -> transactor.withTransaction(Transactor.SQLiteTransactionType.IMMEDIATE,
          BatchTransactionBlock(items, dataSource))
    }
  }
}
