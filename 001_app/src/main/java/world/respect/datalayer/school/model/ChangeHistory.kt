/*
 * Serializable school models: a person, and change-history entries whose per-field changes hold an
 * old and a new value, either of which may be null.
 */
package world.respect.datalayer.school.model

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
data class Person(
    val guid: String,
    val givenName: String,
    val familyName: String,
    val lastModified: Instant,
)

/** One change that whoGuid made to the record entityGuid. */
@Serializable
data class ChangeHistoryEntry(
    val guid: String,
    val entityGuid: String,
    val whoGuid: String,
    val lastModified: Instant,
    val changes: List<ChangeHistoryChange>,
)

@Serializable
data class ChangeHistoryChange(
    val field: String,
    val oldValue: String?,
    val newValue: String?,
    val lastModified: Instant,
)

/**
 * Pairs a Person with a list of entries. Unlike the types above, it is not marked Serializable.
 */
data class ChangeHistoryEntryWithWhoDid(
    val person: Person,
    val entries: List<ChangeHistoryEntry>,
)
