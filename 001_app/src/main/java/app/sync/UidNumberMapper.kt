/*
 * Turns guid strings into nonzero 64-bit numbers for the database, and declares the interface that
 * local sources implement to take remote lists.
 */
package app.sync

/**
 * Maps a guid to the number that the database keys and queries it by (64-bit FNV-1a); a stored
 * row's number and a query's bound value both come from here. Never 0, which the SQL reads as "no filter".
 */
open class UidNumberMapper {
    fun map(guid: String): Long {
        var hash = -0x340d631b7bdddcdbL
        // Each UTF-16 char code is folded in, not its encoded bytes.
        for (c in guid) hash = (hash xor c.code.toLong()) * 0x100000001b3L
        return if (hash == 0L) 1L else hash
    }
}

/** A local data source that takes what a remote source loaded. */
interface LocalModelDataSource<T> {
    suspend fun updateLocal(list: List<T>)
}
