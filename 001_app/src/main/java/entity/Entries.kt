/*
 * Serializable entry types that carry only a guid; the local data sources key their stored maps by
 * that guid.
 */
package entity

import kotlinx.serialization.Serializable

/** An entry that the local and remote sources keep, keyed by its guid. */
interface Entry {
    val guid: String
}

@Serializable
data class ContactEntry(override val guid: String) : Entry

@Serializable
data class GroupEntry(override val guid: String) : Entry

@Serializable
data class PasswordEntry(override val guid: String) : Entry
