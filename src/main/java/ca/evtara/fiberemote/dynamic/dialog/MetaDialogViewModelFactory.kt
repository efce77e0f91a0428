package ca.evtara.fiberemote.dynamic.dialog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog

/**
 * Builds the view model that keeps a meta dialog for its fragment.
 */
class MetaDialogViewModelFactory(private val metaDialog: MetaDialog) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(AndroidMetaDialogViewModel::class.java)) { "Unexpected view model $modelClass" }
        @Suppress("UNCHECKED_CAST")
        return AndroidMetaDialogViewModel(metaDialog) as T
    }
}
