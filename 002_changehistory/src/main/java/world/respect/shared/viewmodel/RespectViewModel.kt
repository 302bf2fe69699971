/*
 * Subclasses write app bar state into the protected _appUiState, and screens read it through
 * appUiState, a read-only view of the same flow. The flow starts with a hidden FAB and no title.
 */
package world.respect.shared.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import world.respect.shared.viewmodel.app.appstate.AppUiState

/** A screen's view model; it sets the app bar's title and FAB through _appUiState. */
abstract class RespectViewModel(protected val savedStateHandle: SavedStateHandle) : ViewModel() {
    protected val _appUiState = MutableStateFlow(AppUiState())

    val appUiState = _appUiState.asStateFlow()
}
