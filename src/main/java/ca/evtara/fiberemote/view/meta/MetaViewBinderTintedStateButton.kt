/*
 * Binds meta buttons onto a TintedStateButton by delegating to the generic button binders. Each
 * binder supplies a callback that maps every emitted image to a drawable, and for MetaButtonEx
 * also to a tint, through CoreResourceMapper.
 */
package ca.evtara.fiberemote.view.meta

import android.view.View
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.evtara.fiberemote.view.TintedStateButton
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * visibleOrGone is only forwarded and defaults to View.GONE.
 */
fun MetaViewBinder.bindMetaButtonEx(
    button: TintedStateButton,
    metaButtonEx: MetaButtonEx,
    subscriptionManager: SCRATCHSubscriptionManager,
    visibleOrGone: Int = View.GONE
) {
    bindMetaButtonExOnView(button, metaButtonEx, { image ->
        button.setImageResource(CoreResourceMapper.getResourceForMetaButtonExImage(image))
        button.setTintResId(CoreResourceMapper.getColorTintForMetaButtonExImage(image))
    }, subscriptionManager, visibleOrGone)
}

fun MetaViewBinder.bindMetaButton(button: TintedStateButton, metaButton: MetaButton, subscriptionManager: SCRATCHSubscriptionManager) {
    // Only the drawable is mapped here, and the tint is left as is.
    bindMetaButtonOnView(button, metaButton, SCRATCHConsumer<MetaButton.Image> { button.setImageResource(CoreResourceMapper.getResourceForMetaButtonImage(it)) }, subscriptionManager)
}
