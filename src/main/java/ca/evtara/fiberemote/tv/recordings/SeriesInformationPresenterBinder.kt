/*
 * Binds a series-information MetaButtonEx model onto an Android view: its visibility, enabled
 * look, accessibility, click handling, image and style, plus the label text when the view is a
 * Button. The Button entry point hides the button with the caller's visibility value when there is
 * no model. Otherwise it delegates to the View-level binder and then subscribes to the label.
 * Every subscription is registered with the caller's subscription manager and delivered on the
 * binder's queue, so disposing that manager stops all updates for the button.
 */
package ca.evtara.fiberemote.tv.recordings

import android.view.View
import android.widget.Button
import androidx.core.view.ViewCompat
import ca.evtara.fiberemote.accessibility.AccessibilityDelegates
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindMetaButtonExImage
import ca.evtara.fiberemote.view.meta.bindMetaButtonExStyle
import ca.evtara.fiberemote.view.meta.bindMetaView
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.kompat.operation.NormalQueueTask

fun MetaViewBinder.bindSeriesInformationMetaButtonEx(
    button: Button,
    metaButtonEx: MetaButtonEx?,
    subscriptionManager: SCRATCHSubscriptionManager,
    notVisibleHandlerVisibility: Int
) {
    if (metaButtonEx == null) {
        button.visibility = notVisibleHandlerVisibility
    } else {
        // An empty consumer is passed, so image values are still validated and bound but nothing
        // further receives them.
        bindSeriesInformationMetaButtonExOnView(button, metaButtonEx, SCRATCHConsumer { }, subscriptionManager, notVisibleHandlerVisibility)

        // The label is bound only in this Button variant, because a plain View passed to the
        // OnView binder has no text to set.
        metaButtonEx.label().observeOn(queue).subscribe(subscriptionManager) { text -> button.text = text }
    }
}

fun MetaViewBinder.bindSeriesInformationMetaButtonExOnView(
    button: View,
    metaButtonEx: MetaButtonEx,
    consumer: SCRATCHConsumer<MetaButtonEx.Image>,
    subscriptionManager: SCRATCHSubscriptionManager,
    notVisibleHandlerVisibility: Int
) {
    // Base visibility binding runs first; the enabled, image and style bindings below add to the
    // same view and subscription manager.
    bindMetaView(button, metaButtonEx, subscriptionManager, notVisibleHandlerVisibility)
    bindIsSeriesInformationMetaButtonEnabled(button, metaButtonEx, subscriptionManager)
    validateObservableNotNull(metaButtonEx.primaryAction(), subscriptionManager)
    validateObservableNotNull(metaButtonEx.image(), subscriptionManager)
    bindMetaButtonExImage(metaButtonEx.image(), consumer, subscriptionManager)
    bindMetaButtonExStyle(button, metaButtonEx.style(), subscriptionManager)
}

fun MetaViewBinder.bindIsSeriesInformationMetaButtonEnabled(view: View, metaButtonEx: MetaButtonEx, subscriptionManager: SCRATCHSubscriptionManager) {
    // Combining the enabled flag with the primary action means an emission from either one rebinds
    // the background, the accessibility delegate and the click listener together, always with the
    // latest pair.
    SCRATCHObservableCombinePair(metaButtonEx.isEnabled(), metaButtonEx.primaryAction())
        .observeOn(queue)
        .subscribe(subscriptionManager) { pair: SCRATCHObservableCombinePair.PairValue<Boolean, MetaAction<Boolean>> ->
            val isEnabled = pair.first()
            val action = pair.second()
            view.setBackgroundResource(
                if (isEnabled) R.drawable.btn_recording_series_selector else R.drawable.btn_recording_series_disabled
            )
            ViewCompat.setAccessibilityDelegate(
                view, AccessibilityDelegates.builder()
                    .fireTvDescribedBy("2131429468")
                    .enabled(isEnabled)
                    .build())

            // A later enabled emission calls setOnClickListener again, which also makes the view
            // clickable again after the disabled branch turned that off.
            if(isEnabled) {
                view.setOnClickListener {
                    // The click does not run the action inside the callback; it adds a task to the
                    // service factory's dispatch queue that executes the action captured from this
                    // emission.
                    EnvironmentFactory.currentServiceFactory.provideDispatchQueue()
                        .add(object : NormalQueueTask {
                            override fun run() {
                                action.execute()
                            }
                        })
                }
            } else {
                view.isClickable = false
            }
        }
}
