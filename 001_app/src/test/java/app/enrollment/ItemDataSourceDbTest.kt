/*
 * Contrasts ItemDataSourceDb's two writes, which treat an older incoming copy differently.
 */
package app.enrollment

import app.model.Item
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ItemDataSourceDbTest {
    private val db = newDb()
    private val items = ItemDataSourceDb(db, ids)
    private suspend fun lm(guid: String) = db.getItemEntityDao().getLastModifiedByUidNum(n(guid))

    @Test
    fun updateLocalKeepsTheNewerCopy() = runBlocking {
        items.updateLocal(listOf(Item("a", t(2000)), Item("b", t(1000))))
        // Here a at 1500 is older than the stored 2000, so it is skipped. b is absent from this
        // call and keeps 1000.
        items.updateLocal(listOf(Item("a", t(1500))))
        assertEquals(listOf(2000L, 1000L), listOf(lm("a"), lm("b")))
    }

    @Test
    fun storeReplacesRegardlessOfAge() = runBlocking {
        items.store(listOf(Item("a", t(2000))))
        items.store(listOf(Item("a", t(1500))))
        assertEquals(1500L, lm("a"))
    }
}
