/*
 * Turns a route string into a card decorator and republishes the decorator's panels and additional
 * messages as LiveData for the UI. Both streams are moved onto a UI thread queue before their
 * values are written, because LiveData values are set on the main thread. Both subscriptions are
 * held by one manager, which is cancelled when the view model is cleared.
 */
package ca.evtara.fiberemote.card

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class CardViewModel(
    cardDecoratorFactory: MobileCardDecoratorFactory,
    cardRouteStr: String
) : ViewModel() {

    private val subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()
    private val cardRoute = Route(cardRouteStr)
    val cardDecorator: MobileCardDecorator2 = cardDecoratorFactory.create(cardRoute)

    private val _additionalMessages = MutableLiveData<List<MetaMessageLabel>>()
    val additionalMessages: LiveData<List<MetaMessageLabel>> = _additionalMessages

    /**
     * Each panel list is paired with the child manager made for that emission, so observers can
     * attach panel subscriptions to it.
     */
    private val _panels = MutableLiveData<Pair<List<Panel>, SCRATCHSubscriptionManager>>()
    val panels: LiveData<Pair<List<Panel>, SCRATCHSubscriptionManager>> = _panels

    /**
     * Kotlin runs property initializers in declaration order before this block, so the manager and
     * both LiveData holders already exist when the subscriptions start.
     */
    init {
        cardDecorator
            .panels()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribeWithChildSubscriptionManager(subscriptionManager) { stateData, panelSubscriptionManager ->
                if (stateData.isSuccess) {
                    _panels.value = Pair(stateData.data, panelSubscriptionManager)
                }
            }

        cardDecorator
            .additionalMessages()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { additionalMessages ->
                _additionalMessages.value = additionalMessages
            }
    }

    override fun onCleared() {
        super.onCleared()
        SCRATCHCancelableUtil.safeCancel(subscriptionManager)
    }

}
