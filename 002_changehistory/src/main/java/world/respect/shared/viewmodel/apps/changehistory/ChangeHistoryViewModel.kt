/*
 * Shows the change history of one subject named by the navigation route: it watches that guid's
 * history entries, sorts them newest first, groups them by who made them, looks up each person and
 * publishes the groups as UI state. The injected data source is resolved from the active account's
 * Koin scope. The init block also sets the screen title and a default fab state.
 */
package world.respect.shared.viewmodel.apps.changehistory

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.inject
import org.koin.core.scope.Scope
import world.respect.datalayer.DataLoadParams
import world.respect.datalayer.ext.dataOrNull
import world.respect.datalayer.school.model.ChangeHistoryEntryWithWhoDid
import world.respect.datalayer.SchoolDataSource
import world.respect.shared.domain.account.RespectAccountManager
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.change_history
import world.respect.shared.navigation.ChangeHistory
import world.respect.shared.util.ext.asUiText
import world.respect.shared.viewmodel.RespectViewModel
import world.respect.shared.viewmodel.app.appstate.FabUiState

class ChangeHistoryViewModel(
    savedStateHandle: SavedStateHandle,
    accountManager: RespectAccountManager,
)  : RespectViewModel(savedStateHandle), KoinScopeComponent {

    override val scope: Scope = accountManager.requireActiveAccountScope()

    internal val schoolDataSource: SchoolDataSource by inject()

    private val route: ChangeHistory = savedStateHandle.toRoute()


    /**
     * The subject guid is known from the route at once, so it is set before any history arrives.
     */
    private val _uiState =  MutableStateFlow(ChangeHistoryUiState(subjectGuid = route.guid))

    val uiState: StateFlow<ChangeHistoryUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            val changeHistoryFlow = schoolDataSource.changeHistoryDataSource
                .findByGuidAsFlow(route.guid)
                .shareIn(viewModelScope, SharingStarted.Lazily, 1)
            changeHistoryFlow.collect { changeHistoryToPerson ->
                val changeHistoryList = changeHistoryToPerson.dataOrNull()
                ?.map {
                    // Each entry's changes are sorted newest first, then the entries themselves
                    // are sorted the same way.
                    it.copy(changes =
                    it.changes.sortedByDescending {
                        it.lastModified
                    }
                    )
                }?.sortedByDescending {
                    it.lastModified
                }

                // groupBy keeps first-seen order, so entries by A at 9, B at 7 and A at 5 give
                // groups A with 9 and 5, then B with 7.
                val changeHistoryEntryWithWhoDidList = changeHistoryList?.groupBy {
                    it.whoGuid
                }?.mapNotNull {
                    // One lookup per distinct person; groups whose person is not found are dropped
                    // by mapNotNull.
                    val entryPerson = schoolDataSource.personDataSource
                        .findByGuid(DataLoadParams(),it.key)
                        .dataOrNull()
                    if(entryPerson != null){
                        ChangeHistoryEntryWithWhoDid(entryPerson, it.value)
                    }else{
                        null
                    }
                }


                // When the data is null, entries become null; each emission replaces the whole
                // list.
                _uiState.update {
                    it.copy(entries = changeHistoryEntryWithWhoDidList)
                }
            }
        }

        // This runs without waiting for the history to load.
        _appUiState.update {
            it.copy(
                fabState = FabUiState(),
                title = Res.string.change_history.asUiText()
            )
        }
    }
}
