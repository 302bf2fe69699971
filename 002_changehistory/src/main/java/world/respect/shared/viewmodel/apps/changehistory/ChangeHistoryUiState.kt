package world.respect.shared.viewmodel.apps.changehistory

import world.respect.datalayer.school.model.ChangeHistoryEntryWithWhoDid

/** entries is null until the history has loaded. */
data class ChangeHistoryUiState(
    val subjectGuid: String,
    val entries: List<ChangeHistoryEntryWithWhoDid>? = null,
)
