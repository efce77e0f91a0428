/*
 * Fills a LinearLayout with one white TextView per meta label. The children are rebuilt on the UI
 * thread each time the label list observable emits, and the layout is hidden while the list is
 * empty.
 */
@file:JvmName("CardDetailAdapterKt")

package ca.evtara.fiberemote.card

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindMetaLabel
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

fun LinearLayout.bindMetaLabels(labels: SCRATCHObservable<List<MetaLabel>>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    // With no labels or no subscription manager, nothing is subscribed and the existing children
    // stay.
    if (subscriptionManager == null || labels == null) {
        return
    }

    removeAllViews()

    labels
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribeWithChildSubscriptionManager(subscriptionManager) { metaLabels, childSubscriptionManager ->
                removeAllViews()
                // Because the children are cleared on every emission, a list of three labels that
                // follows a list of five leaves exactly three views.
                visibility = if (metaLabels.isEmpty()) View.GONE else View.VISIBLE
                for (metaLabel in metaLabels) {
                    val childView = TextView(context)
                    // Each label is bound with the per-emission child subscription manager, not
                    // the outer one.
                    MetaViewBinder.bindMetaLabel(childView, metaLabel, childSubscriptionManager)
                    childView.setTextColor(ContextCompat.getColor(context, R.color.white))
                    addView(childView)
                }
            }
}
