/*
 * Binds a CardButtonEx model onto a CardButtonView, covering visibility, enabled state, label,
 * image and the click action. All updates observe on queue and are registered with the
 * subscription manager. A click hands the current primary action to the dispatch queue instead of
 * running it inside the click callback.
 */
package ca.evtara.fiberemote.view.meta

import ca.evtara.fiberemote.core.card.buttons.CardButtonEx
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory
import ca.evtara.fiberemote.view.CardButtonView
import com.dralanor.coffeeshop.crema.view.ViewHelper
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.kompat.operation.NormalQueueTask

fun MetaViewBinder.bindCardButtonEx(cardButtonView: CardButtonView, cardButtonEx: CardButtonEx, subscriptionManager: SCRATCHSubscriptionManager) {
    bindMetaView(cardButtonView, cardButtonEx, subscriptionManager)
    bindIsEnabled(cardButtonView, cardButtonEx, subscriptionManager)

    cardButtonEx.isEnabled().observeOn(queue).subscribe(subscriptionManager) { enabled -> cardButtonView.isEnabled = enabled }
    cardButtonEx.label().observeOn(queue).subscribe(subscriptionManager) { label -> cardButtonView.setText(label) }
    validateObservableNotNull(cardButtonEx.image(), subscriptionManager)
    bindMetaButtonExImage(cardButtonEx.image(), { image -> cardButtonView.setImage(image) }, subscriptionManager)
    validateObservableNotNull(cardButtonEx.primaryAction(), subscriptionManager)

    // Each emission of primaryAction replaces the view's click listener, so a tap runs only the
    // most recently emitted action.
    cardButtonEx.primaryAction().observeOn(queue).subscribe(subscriptionManager) { action ->
        cardButtonView.setOnClickListener { view ->
            ViewHelper.blockDoubleClicks(view)
            // execute() runs later as a NormalQueueTask from the current service factory's
            // dispatch queue, not on the click handler's call stack.
            EnvironmentFactory.currentServiceFactory.provideDispatchQueue().add(object : NormalQueueTask {
                override fun run() {
                    action.execute()
                }
            })
        }
    }
}
