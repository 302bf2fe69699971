/*
 * Every load result is either a DataReadyState holding data and timing info, or a
 * NoDataLoadedState holding its reason. The JvmName lets Java callers reach the top-level helpers
 * on DataLoadStates.
 */
@file:JvmName("DataLoadStates")

package app.datalayer

import kotlinx.datetime.Instant

/** The outcome of a load: data that is ready, or no data and the reason why. */
sealed class DataLoadState<out T>

data class DataReadyState<T>(
    val data: T,
    val metaInfo: DataLoadMetaInfo = DataLoadMetaInfo(),
) : DataLoadState<T>()

data class NoDataLoadedState(val reason: Reason) : DataLoadState<Nothing>() {
    enum class Reason { NOT_FOUND, NOT_MODIFIED }

    companion object
}

/**
 * Declared on the companion, so callers can write NoDataLoadedState.notFound().
 */
fun NoDataLoadedState.Companion.notFound() = NoDataLoadedState(NoDataLoadedState.Reason.NOT_FOUND)

/** Times in milliseconds; -1 where nothing was loaded. */
data class DataLoadMetaInfo(
    val lastModified: Long = -1,
    val consistentThrough: Long = -1,
    val lastChecked: Instant? = null,
    val permissionsLastModified: Instant? = null,
)

class DataLoadParams

data class AuthenticatedUser(@JvmField val guid: String)
