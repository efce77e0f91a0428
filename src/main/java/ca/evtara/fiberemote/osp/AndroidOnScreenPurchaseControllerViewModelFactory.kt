/*
 * Supplies a view model provider with the one view model it can build, which wraps the purchase
 * controller passed in. Any other requested class is rejected before a cast.
 */
package ca.evtara.fiberemote.osp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseViewModelController

/**
 * Builds the view model that keeps an on-screen purchase controller for the flow's fragments.
 */
class AndroidOnScreenPurchaseControllerViewModelFactory(
    private val controllerViewModel: OnScreenPurchaseViewModelController
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested class must be this view model's class or one of its supertypes; any other
        // class fails `require` with an `IllegalArgumentException`, so the cast below only runs
        // when it holds.
        require(modelClass.isAssignableFrom(AndroidOnScreenPurchaseControllerViewModel::class.java)) { "Unexpected view model $modelClass" }
        @Suppress("UNCHECKED_CAST")
        return AndroidOnScreenPurchaseControllerViewModel(controllerViewModel) as T
    }
}
