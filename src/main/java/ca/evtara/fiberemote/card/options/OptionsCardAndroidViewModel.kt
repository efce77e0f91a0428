/*
 * Holds an OptionsCardViewModelController inside an AndroidX ViewModel so fragments can retrieve
 * it by key.
 */
package ca.evtara.fiberemote.card.options

import androidx.lifecycle.ViewModel

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController

class OptionsCardAndroidViewModel(val viewModelController: OptionsCardViewModelController) : ViewModel()
