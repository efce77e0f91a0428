/*
 * A ViewModelProvider factory that builds only the options card Android view model, wrapping the
 * controller given at construction. A request for any other class throws IllegalArgumentException.
 */
package ca.evtara.fiberemote.tv.card.options

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ca.evtara.fiberemote.card.options.OptionsCardAndroidViewModel
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController

/**
 * Creates the view model holding the given options card controller.
 */
class OptionsCardViewModelControllerViewModelFactory(
    private val viewModelController: OptionsCardViewModelController
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a requested supertype, such as ViewModel itself, because
        // the created instance satisfies it.
        if (modelClass.isAssignableFrom(OptionsCardAndroidViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return OptionsCardAndroidViewModel(viewModelController) as T
        }
        throw IllegalArgumentException("Cannot create a ${modelClass.name}")
    }
}
