/*
 * Extension functions that bind ImageButtons to meta button models. ImageButton.bind accepts
 * nullable arguments and hands off to bindMetaButtonEx. bindMetaButtonEx supplies an image
 * consumer to bindMetaButtonExOnView. bindMetaButtonExOnView wires view state, the enabled flag,
 * the primary action, the image and the style through the caller's subscription manager.
 */
package ca.evtara.fiberemote.view.meta

import android.view.View
import android.widget.ImageButton
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx
import ca.evtara.fiberemote.util.CoreResourceMapper
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

fun ImageButton.bind(metaButtonEx: MetaButtonEx?, subscriptionManager: SCRATCHSubscriptionManager?) {
    // Does nothing when either argument is null, so callers can pass optional models without
    // checking them first.
    if (subscriptionManager != null && metaButtonEx != null) {
        MetaViewBinder.bindMetaButtonEx(this, metaButtonEx, subscriptionManager)
    }
}

fun MetaViewBinder.bindMetaButton(button: ImageButton, metaButton: MetaButton, subscriptionManager: SCRATCHSubscriptionManager) {
    // Images are turned into drawable resources through CoreResourceMapper, and View.GONE is
    // passed as the accessible views visibility.
    bindMetaButtonOnView(button, metaButton, { image ->
        button.setImageResource(CoreResourceMapper.getResourceForMetaButtonImage(image))
    }, subscriptionManager, View.GONE)
    bindIsEnabled(button, metaButton.isEnabled(), subscriptionManager)
}

/**
 * The primary action and image observables each go through validateObservableNotNull right before
 * they are bound. The caller's consumer decides how an emitted image reaches the view.
 */
fun MetaViewBinder.bindMetaButtonExOnView(button: ImageButton, metaButtonEx: MetaButtonEx, consumer: SCRATCHConsumer<MetaButtonEx.Image>, subscriptionManager: SCRATCHSubscriptionManager, accessibleViewsVisibility: Int) {
    bindMetaView(button, metaButtonEx, subscriptionManager, accessibleViewsVisibility)
    bindIsEnabled(button, metaButtonEx.isEnabled(), subscriptionManager)
    validateObservableNotNull(metaButtonEx.primaryAction(), subscriptionManager)
    bindPrimaryAction(button, metaButtonEx.primaryAction(), subscriptionManager)
    validateObservableNotNull(metaButtonEx.image(), subscriptionManager)
    bindMetaButtonExImage(metaButtonEx.image(), consumer, subscriptionManager)
    bindMetaButtonExStyle(button, metaButtonEx.style(), subscriptionManager)
}

/**
 * By default accessibleViewsVisibility is View.GONE, the same value bindMetaButton passes.
 */
fun MetaViewBinder.bindMetaButtonEx(button: ImageButton, metaButtonEx: MetaButtonEx, subscriptionManager: SCRATCHSubscriptionManager, accessibleViewsVisibility: Int = View.GONE) {
    bindMetaButtonExOnView(button, metaButtonEx, { image ->
        button.setImageResource(CoreResourceMapper.getResourceForMetaButtonExImage(image))
    }, subscriptionManager, accessibleViewsVisibility)
}

fun MetaViewBinder.bindIsEnabled(button: ImageButton, isEnabledObservable: SCRATCHObservable<Boolean>, subscriptionManager: SCRATCHSubscriptionManager) {
    isEnabledObservable
            .observeOn(queue)
            .subscribe(subscriptionManager) { isEnabled ->
                button.alpha = if (isEnabled) 1.0f else 0.5f
                button.isEnabled = isEnabled
            }
}
