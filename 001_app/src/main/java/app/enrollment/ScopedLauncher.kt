package app.enrollment

import androidx.room.Transactor
import app.batch.BatchWriteBlock

public class ScopedLauncher(
  private val items: List<*>,
  private val dataSource: BatchDataSourceDb,
  private val kind: Int,
) : suspend (Transactor) -> Unit {
  override suspend fun invoke(transactor: Transactor) {
    // Kind 0 runs BatchWriteBlock and any other kind runs BatchTransactionBlock, each inside an
    // IMMEDIATE transaction.
    when (kind) {
      0 -> transactor.withTransaction(Transactor.SQLiteTransactionType.IMMEDIATE,
          BatchWriteBlock(items, dataSource, 1))
      else -> transactor.withTransaction(Transactor.SQLiteTransactionType.IMMEDIATE,
          BatchTransactionBlock(items, dataSource))
    }
  }
}
