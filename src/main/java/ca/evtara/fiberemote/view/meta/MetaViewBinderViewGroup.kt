/*
 * Rebuilds a view group of buttons each time the observed list emits, on the binder's queue,
 * inflating one button per entry and binding it with the child subscription manager handed to that
 * emission's callback.
 */
package ca.evtara.fiberemote.view.meta

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton
import ca.evtara.fiberemote.view.TintedStateButton
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

fun MetaViewBinder.bindMetaButtons(buttonsViewGroup: ViewGroup, buttonsObservable: SCRATCHObservable<List<MetaButton>>, subscriptionManager: SCRATCHSubscriptionManager) {
    buttonsObservable.observeOn(queue).subscribeWithChildSubscriptionManager(subscriptionManager, { metaButtons, subscriptionManager ->
        buttonsViewGroup.removeAllViews()
        // Starts hidden so that an empty list leaves the group gone; the first added button makes
        // it visible again.
        buttonsViewGroup.visibility = View.GONE

        metaButtons.forEach { metaButton ->
            val tsb = LayoutInflater.from(buttonsViewGroup.context).inflate(R.layout.view_player_interactive_notification_button, buttonsViewGroup, false) as TintedStateButton
            // Each button's bindings are tied to the child manager, not the outer one.
            bindMetaButton(tsb, metaButton, subscriptionManager!!)
            buttonsViewGroup.addView(tsb)
            buttonsViewGroup.visibility = View.VISIBLE
        }
    })
}
