/*
 * Sets a view's Android id from an observed automation id. Each emitted id is applied on the UI
 * thread for as long as the subscription manager keeps the subscription.
 */
package ca.evtara.fiberemote.view.meta

import android.view.View
import ca.evtara.fiberemote.core.automation.AutomationId
import ca.evtara.fiberemote.core.automation.AutomationTestable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

object AutomationTestableBinder {

    @JvmStatic
    fun bindAutomationTestable(automationTestable: AutomationTestable, view: View, subscriptionManager: SCRATCHSubscriptionManager) {
        bindAutomationId(automationTestable.automationId(), view, subscriptionManager)
    }

    @JvmStatic
    fun bindAutomationId(automationIdObservable: SCRATCHObservable<AutomationId>, view: View, subscriptionManager: SCRATCHSubscriptionManager) {
        // Values are moved to the UI thread before the view is touched.
        automationIdObservable.observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager) { automationId ->
            val id = automationId.asResourceId
            // Constants with no resource mapping yield -1, and the view keeps its current id.
            if (id != -1) {
                view.id = id
            }
        }
    }

}
