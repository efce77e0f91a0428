/*
 * Holds an OnScreenPurchaseViewModelController inside an AndroidX ViewModel so fragments can share
 * it through the activity's ViewModelStore.
 */
package ca.evtara.fiberemote.osp

import androidx.lifecycle.ViewModel

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseViewModelController

class AndroidOnScreenPurchaseControllerViewModel(
    val controllerViewModel: OnScreenPurchaseViewModelController
) : ViewModel()
