/*
 * Keeps a view's content description in step with observable accessibility text. bindAccessible
 * picks between the description alone and the description plus the value. The two-observable
 * overload merges both into one string stream, and the single-observable overload subscribes on
 * the UI thread, held by the caller's subscription manager.
 */
package ca.evtara.fiberemote.accessibility

import android.view.View
import android.widget.EditText
import ca.evtara.fiberemote.core.Mappers
import ca.evtara.fiberemote.core.accessibility.element.Accessible
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

object AccessibleBinder {
    @JvmStatic
    fun bindAccessible(
        accessible: Accessible,
        view: View,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        // The value observable is compared by equality with the one from justEmptyString(); on a
        // match only the description is bound, otherwise the value is joined onto it.
        if (accessible.accessibleValue() == SCRATCHObservables.justEmptyString()) {
            val aggregatedAccessibilityLabelObservable = accessible.accessibleDescription()
            bindContentDescription(aggregatedAccessibilityLabelObservable, view, subscriptionManager)
        } else {
            val aggregatedAccessibilityLabelObservable = accessible.accessibleDescription()
            val valueObservable = accessible.accessibleValue()
            bindContentDescription(aggregatedAccessibilityLabelObservable, valueObservable, view, subscriptionManager)
        }
    }

    @JvmStatic
    fun bindContentDescription(
        accessibleDescriptionObservable: SCRATCHObservable<String?>,
        accessibleValueObservable: SCRATCHObservable<String?>,
        view: View,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        // Each description and value pair is mapped through joinStringsPairWithCommaSeparator into
        // one string before binding.
        val descriptionAndValueCombined = SCRATCHObservableCombinePair(
            accessibleDescriptionObservable,
            accessibleValueObservable
        ).map(Mappers.joinStringsPairWithCommaSeparator())
        bindContentDescription(descriptionAndValueCombined, view, subscriptionManager)
    }

    @JvmStatic
    fun bindContentDescription(
        accessibleDescriptionObservable: SCRATCHObservable<String?>,
        view: View,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        // Returns before subscribing, so an EditText never gets its content description set here.
        if (view is EditText) {
            return
        }
        // Android views must be changed on the main thread, so updates move there first; a null
        // string clears the description.
        accessibleDescriptionObservable.observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { s: String? -> view.contentDescription = s }
    }
}
