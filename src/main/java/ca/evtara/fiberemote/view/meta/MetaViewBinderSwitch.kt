package ca.evtara.fiberemote.view.meta

import android.annotation.SuppressLint
import android.widget.Switch
import androidx.appcompat.widget.SwitchCompat
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch
import com.dralanor.coffeeshop.crema.view.ViewHelper
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * This observes MetaSwitch and updates the Switch accordingly.
 *
 * Warning: this will change the listener on the switch view. Make sure you don't set it again
 * afterward or it won't be notified anymore.
 */
@SuppressLint("UseSwitchCompatOrMaterialCode")
fun MetaViewBinder.bindMetaSwitch(switchView: Switch, ms: MetaSwitch?, subscriptionManager: SCRATCHSubscriptionManager) {
    // With no MetaSwitch the view is gone and nothing is bound.
    ViewHelper.visibleOrGone(switchView, ms != null)
    if (ms == null) {
        return
    }
    bindMetaView(switchView, ms, subscriptionManager)

    ms.text().observeOn(queue).subscribe(subscriptionManager) { value: String ->
        switchView.text = value
    }

    val onObservable = ms.on()
    validateObservableNotNull(onObservable, subscriptionManager)
    onObservable
        .observeOn(queue)
        .subscribe(subscriptionManager) { value: Boolean? ->
            // Detach the listener while the checked state is updated from the MetaSwitch
            switchView.setOnCheckedChangeListener(null)
            switchView.isChecked = value!!
            // Reattached only after isChecked is set, so updates from the MetaSwitch are not sent
            // back through updateOn. Only user toggles reach it.
            switchView.setOnCheckedChangeListener { _, isChecked -> ms.updateOn(isChecked) }
        }
}

/**
 * Same binding as bindMetaSwitch for SwitchCompat, and it also replaces the switch's
 * checked-change listener.
 */
fun MetaViewBinder.bindMetaSwitchCompat(switchView: SwitchCompat, ms: MetaSwitch?, subscriptionManager: SCRATCHSubscriptionManager) {
    ViewHelper.visibleOrGone(switchView, ms != null)
    if (ms == null) {
        return
    }
    bindMetaView(switchView, ms, subscriptionManager)

    ms.text().observeOn(queue).subscribe(subscriptionManager) { value: String ->
        switchView.text = value
    }

    val onObservable = ms.on()
    validateObservableNotNull(onObservable, subscriptionManager)
    // The listener is detached while the checked state comes from the MetaSwitch, then reattached
    // for user toggles.
    onObservable.observeOn(queue).subscribe(subscriptionManager) { value: Boolean? ->
        switchView.setOnCheckedChangeListener(null)
        switchView.isChecked = value!!
        switchView.setOnCheckedChangeListener { _, isChecked -> ms.updateOn(isChecked) }
    }
}
