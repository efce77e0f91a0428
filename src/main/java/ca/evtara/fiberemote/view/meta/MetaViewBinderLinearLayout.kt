/*
 * Extension functions that fill or update LinearLayouts from observable meta models. The list
 * binders clear the layout first. On each emission on a UI-thread queue they remove all children
 * and create one view per item, binding each view with the child subscription manager passed along
 * with that emission. bindMetaMultiProgressBar does not create views: it toggles an existing
 * layout and its text views and forwards progress lists to a ProgressListObservableCallback. The
 * nullable-argument variants do nothing when the observable or the manager is null.
 */
package ca.evtara.fiberemote.view.meta

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatButton
import ca.evtara.fiberemote.accessibility.AccessibleBinder
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel
import ca.evtara.fiberemote.core.dynamic.ui.MetaMultiProgressBar
import com.dralanor.coffeeshop.crema.view.ViewHelper
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

fun MetaViewBinder.bindMetaMultiProgressBar(spaceUsageProgressBarLinearLayout: LinearLayout, textViews: List<TextView>, metaMultiProgressBar: MetaMultiProgressBar, subscriptionManager: SCRATCHSubscriptionManager) {
    metaMultiProgressBar.isVisible()
            .observeOn(queue)
            .subscribe(subscriptionManager) { isVisible ->
                ViewHelper.visibleOrGone(spaceUsageProgressBarLinearLayout, isVisible)
                // The text views are shown or hidden together with the bar layout, all from the
                // same isVisible value.
                for (views in textViews) {
                    ViewHelper.visibleOrGone(views, isVisible)
                }
            }

    // Progress lists go to a callback holding the same layout and text views. Both subscriptions
    // observe on the binder's queue and belong to the caller's manager.
    metaMultiProgressBar
            .progressList()
            .observeOn(queue)
            .subscribe(subscriptionManager, ProgressListObservableCallback(spaceUsageProgressBarLinearLayout, textViews))
}

fun LinearLayout.bindMetaLabels(observable: SCRATCHObservable<List<MetaLabel>>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && observable != null) {
        // Clears children at once, so views from an earlier binding are not left in place before
        // the first emission arrives.
        removeAllViews()
        observable
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager) { metaLabels, metaViewsChildSubscriptionManager ->
                    removeAllViews()
                    for (metaLabel in metaLabels) {
                        val textView = TextView(context)
                        // Each label is bound with the child manager for this emission, not the
                        // outer one.
                        MetaViewBinder.bindMetaLabel(textView, metaLabel, metaViewsChildSubscriptionManager)
                        addView(textView)
                    }
                }
    }
}

fun LinearLayout.bindToolbarButtonsEx(observable: SCRATCHObservable<List<MetaButtonEx>>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && observable != null) {
        removeAllViews()
        observable
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager) { metaButtons, metaViewsChildSubscriptionManager ->
                    val horizontalPadding = context.resources.getDimensionPixelSize(ca.virginmobile.tv.android.R.dimen.toolbar_button_horizontal_padding)
                    val topPadding = context.resources.getDimensionPixelSize(ca.virginmobile.tv.android.R.dimen.toolbar_button_top_padding)
                    val bottomPadding = context.resources.getDimensionPixelSize(ca.virginmobile.tv.android.R.dimen.toolbar_button_bottom_padding)
                    removeAllViews()
                    // Reversed iteration adds the buttons back to front. For example, [A, B, C]
                    // becomes children C, B, A.
                    for (metaButton in metaButtons.asReversed()) {
                        // Each button gets the ToolbarButtonStyle theme through a
                        // ContextThemeWrapper, with no attribute set and a default style attribute
                        // of 0.
                        val button = AppCompatButton(ContextThemeWrapper(context, ca.virginmobile.tv.android.R.style.ToolbarButtonStyle), null, 0)
                        button.gravity = Gravity.CENTER
                        button.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding)
                        MetaViewBinder.bindMetaButtonEx(button, metaButton, metaViewsChildSubscriptionManager)
                        addView(button)
                    }
                }
    }
}

/**
 * Binds the content description through AccessibleBinder only when both the observable and
 * SubscriptionManager are non-null.
 */
fun LinearLayout.bind(contentDescription: SCRATCHObservable<String?>?, SubscriptionManager: SCRATCHSubscriptionManager?) {
    if (SubscriptionManager != null && contentDescription != null) {
        AccessibleBinder.bindContentDescription(contentDescription, this, SubscriptionManager)
    }
}
