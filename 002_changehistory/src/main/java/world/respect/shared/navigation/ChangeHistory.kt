package world.respect.shared.navigation

import kotlinx.serialization.Serializable

/** The route to the change history of the record guid. */
@Serializable
data class ChangeHistory(val guid: String)
