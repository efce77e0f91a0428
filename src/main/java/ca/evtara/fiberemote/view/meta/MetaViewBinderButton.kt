/*
 * Binds reactive MetaButton and MetaButtonEx models onto Android Buttons through extension
 * functions. The null-tolerant Button.bind functions hand off to MetaViewBinder, and the shorter
 * overloads fill in defaults such as no listener, a rectangle or alternative style provider, or
 * GONE when the model is null. bindMetaButton and bindMetaButtonAnimated differ only in how
 * visibility is bound. Both then share bindMetaButtonBase, which wires accessibility, execution,
 * enabled state, optional styling and text. Every subscription observes on queue and is registered
 * with the given subscriptionManager, which ties its lifetime to that manager.
 */
package ca.evtara.fiberemote.view.meta

import android.animation.AnimatorInflater
import android.os.Build
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import ca.evtara.fiberemote.accessibility.AccessibleBinder
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * When either argument is null, nothing is bound or hidden, and the button keeps whatever state it
 * already had.
 */
fun Button.bind(metaButtonEx: MetaButtonEx?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (metaButtonEx != null && subscriptionManager != null) {
        MetaViewBinder.bindMetaButtonEx(this, metaButtonEx, subscriptionManager)
    }
}

/**
 * Goes to the three-argument bindMetaButton overload, so the button gets no extra click listener
 * and no style provider.
 */
fun Button.bind(metaButton: MetaButton?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (metaButton != null && subscriptionManager != null) {
        MetaViewBinder.bindMetaButton(this, metaButton, subscriptionManager)
    }
}

fun MetaViewBinder.bindRectangleLookMetaButton(button: Button, metaButton: MetaButton?, subscriptionManager: SCRATCHSubscriptionManager) {
    this.bindRectangleLookMetaButton(button, metaButton, null, subscriptionManager)
}

/**
 * The regular provider resolves each emitted style to a text color state list and a background
 * drawable in bindMetaButtonBase.
 */
fun MetaViewBinder.bindRectangleLookMetaButton(button: Button, metaButton: MetaButton?, listener: View.OnClickListener?, subscriptionManager: SCRATCHSubscriptionManager) {
    this.bindMetaButton(button, metaButton, listener, RegularButtonStyleResourceProvider(), subscriptionManager)
}

fun MetaViewBinder.bindAlternativeLookMetaButton(button: Button, metaButton: MetaButton?, subscriptionManager: SCRATCHSubscriptionManager) {
    this.bindMetaButton(button, metaButton, null, AlternativeButtonStyleResourceProvider(), subscriptionManager)
}

/**
 * visibilityIfNull keeps its default here, so a null model sets the button to GONE.
 */
fun MetaViewBinder.bindRectangleLookMetaButtonEx(button: Button, metaButtonEx: MetaButtonEx?, subscriptionManager: SCRATCHSubscriptionManager) {
    this.bindMetaButtonEx(button, metaButtonEx, subscriptionManager)
}

fun MetaViewBinder.bindMetaButton(button: Button, metaButton: MetaButton?, subscriptionManager: SCRATCHSubscriptionManager) {
    this.bindMetaButton(button, metaButton, null, null, subscriptionManager)
}

fun MetaViewBinder.bindMetaButtonAnimated(button: Button, metaButton: MetaButton?, subscriptionManager: SCRATCHSubscriptionManager) {
    this.bindMetaButtonAnimated(button, metaButton, null, null, subscriptionManager)
}

/**
 * A null model sets the button to GONE, so it takes no layout space, and subscribes to nothing.
 */
fun MetaViewBinder.bindMetaButtonAnimated(button: Button, metaButton: MetaButton?, listener: View.OnClickListener?, provider: ButtonStyleResourceProvider?, subscriptionManager: SCRATCHSubscriptionManager) {
    if (metaButton == null) {
        button.visibility = View.GONE
        return
    }

    // Visibility is bound with animation here, where bindMetaButton uses bindMetaView instead.
    bindIsVisibleAnimated(button, metaButton, subscriptionManager)
    bindMetaButtonBase(button, metaButton, listener, provider, subscriptionManager)
}

fun MetaViewBinder.bindMetaButton(button: Button, metaButton: MetaButton?, listener: View.OnClickListener?, provider: ButtonStyleResourceProvider?, subscriptionManager: SCRATCHSubscriptionManager) {
    if (metaButton == null) {
        button.visibility = View.GONE
        return
    }

    bindMetaView(button, metaButton, subscriptionManager)
    bindMetaButtonBase(button, metaButton, listener, provider, subscriptionManager)
}

fun MetaViewBinder.bindMetaButtonBase(button: Button, metaButton: MetaButton, listener: View.OnClickListener?, provider: ButtonStyleResourceProvider?, subscriptionManager: SCRATCHSubscriptionManager) {
    AccessibleBinder.bindAccessible(metaButton, button, subscriptionManager)
    bindExecutable(button, metaButton, listener, subscriptionManager)
    bindIsEnabled(button, metaButton, subscriptionManager)

    // With no provider, style emissions are not observed, and the button keeps the colors and
    // background from its layout.
    if (provider != null) {
        metaButton.style().observeOn(queue).subscribe(subscriptionManager) { style ->
            button.setTextColor(ContextCompat.getColorStateList(button.context, provider.getTextColorForStyle(style)))
            button.background = ContextCompat.getDrawable(button.context, provider.getBackgroundDrawableForStyle(style))

            // A state list animator is loaded only on releases newer than Lollipop. It is reloaded
            // on every style emission, along with the color and background.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                button.stateListAnimator = AnimatorInflater.loadStateListAnimator(button.context, R.animator.action_btn_animator)
            }
        }
    }

    // The label is reassigned on every emission of text(), so the latest value always wins.
    metaButton.text().observeOn(queue).subscribe(subscriptionManager) { label -> button.text = label }
}

/**
 * A caller can pass View.INVISIBLE as visibilityIfNull to keep the layout space when the model is
 * null.
 */
fun MetaViewBinder.bindMetaButtonEx(button: Button, metaButtonEx: MetaButtonEx?, subscriptionManager: SCRATCHSubscriptionManager, visibilityIfNull: Int = View.GONE) {
    if (metaButtonEx == null) {
        button.visibility = visibilityIfNull
        return
    }

    bindMetaButtonExOnView(button, metaButtonEx, {}, subscriptionManager, visibilityIfNull)

    metaButtonEx.label().observeOn(queue).subscribe(subscriptionManager) { label -> button.text = label }
}
