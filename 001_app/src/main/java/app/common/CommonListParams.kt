package app.common

import kotlinx.datetime.Instant

/** Filters that every list takes; null leaves a filter off. */
data class CommonListParams(
    @JvmField val since: Instant? = null,
    @JvmField val guid: String? = null,
    @JvmField val includeDeleted: Boolean? = null,
    @JvmField val permissionsLastModified: Instant? = null,
)
