/*
 * Builds CardViewModel instances from a stored decorator factory and route string, returning one
 * regardless of the requested model class.
 */
package ca.evtara.fiberemote.card

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory

class CardViewModelFactory(
    private val cardDecoratorFactory: MobileCardDecoratorFactory,
    private val cardRoute: String
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CardViewModel(cardDecoratorFactory, cardRoute) as T
    }
}
