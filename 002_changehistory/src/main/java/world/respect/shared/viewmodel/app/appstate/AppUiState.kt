/*
 * By default the FAB is hidden and no title is set.
 */
package world.respect.shared.viewmodel.app.appstate

import world.respect.shared.util.ext.UiText

data class FabUiState(val visible: Boolean = false)

/** What the app around a screen shows: its title and FAB. */
data class AppUiState(
    val fabState: FabUiState = FabUiState(),
    val title: UiText? = null,
)
