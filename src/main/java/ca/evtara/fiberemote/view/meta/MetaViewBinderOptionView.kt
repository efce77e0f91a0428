/*
 * Binds one MetaOption to a MetaOptionView: the generic meta state, the enabled state, click
 * handling, title and subtitle text, content description, selected state and start icon. Each
 * observable is observed on the binder's queue before it touches the view, and each one is
 * registered with the given subscription manager, so that manager decides how long the bindings
 * live.
 */
package ca.evtara.fiberemote.view.meta

import ca.evtara.fiberemote.accessibility.AccessibleBinder
import ca.evtara.fiberemote.core.Mappers
import ca.evtara.fiberemote.core.Transformers
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption
import ca.evtara.fiberemote.util.CoreResourceMapper

import com.dralanor.coffeeshop.crema.view.ViewHelper
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

fun MetaViewBinder.bindMetaOption(
    metaOptionView: MetaOptionView,
    metaOption: MetaOption,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    bindMetaView(metaOptionView, metaOption, subscriptionManager)
    bindIsEnabled(metaOptionView, metaOption, subscriptionManager)
    // A click runs the option's own execute action, and the binder does nothing else.
    metaOptionView.setOnClickListener {
        metaOption.execute()
    }
    metaOption.title()
        .observeOn(queue)
        .subscribe(subscriptionManager, SCRATCHConsumer { text: String? ->
            ViewHelper.setTextOrGone(metaOptionView.title, text)
        })

    metaOption.subtitle()
        .observeOn(queue)
        .subscribe(subscriptionManager, SCRATCHConsumer { text: String? ->
            ViewHelper.setTextOrGone(metaOptionView.subtitle, text)
        })

    // The fallback description is built from the latest title and subtitle pair and joined by the
    // comma-separator mapper.
    val concatTitleWithSubtitleObservable = SCRATCHObservableCombinePair(metaOption.title(), metaOption.subtitle())
        .map(Mappers.joinStringsPairWithCommaSeparator())
    // The option's own accessible description is used when it is not blank. Otherwise the combined
    // title and subtitle serve as the content description.
    val accessibleDescriptionObservable = metaOption.accessibleDescription()
        .compose(Transformers.onlyWhenNotBlankWithFallback(concatTitleWithSubtitleObservable))
    AccessibleBinder.bindContentDescription(accessibleDescriptionObservable, metaOptionView, subscriptionManager)
    // The selected flag goes straight to the view's isSelected, so checkbox and radio subclasses
    // show their checked state from this value.
    metaOption.selected()
        .observeOn(queue)
        .subscribe(subscriptionManager, SCRATCHConsumer { selected: Boolean ->
            metaOptionView.isSelected = selected
        })
    // The image value is mapped to a drawable resource, and bindImageResourceAndVisibility then
    // sets the start icon from that result.
    metaOption.startImage()
        .observeOn(queue)
        .subscribe(subscriptionManager, SCRATCHConsumer { image: MetaOption.Image ->
            bindImageResourceAndVisibility(metaOptionView.startIcon, CoreResourceMapper.getResourceForMetaOptionImage(image))
        })
}
