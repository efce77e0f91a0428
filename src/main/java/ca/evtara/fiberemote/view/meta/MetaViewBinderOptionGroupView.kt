/*
 * Binds a MetaOptionGroup to its view by rebuilding all of the view's children each time the
 * group's option list emits. On each emission the view is cleared, then a header is added and
 * bound to the group's header label, then one option view per option is added and bound through
 * bindMetaOption. The group's style decides which option view class is created. Bindings made
 * inside an emission use the child subscription manager passed to the consumer, while the
 * group-level binding uses the caller's manager.
 */
package ca.evtara.fiberemote.view.meta

import androidx.core.view.ViewCompat

import ca.evtara.fiberemote.core.dynamic.ui.MetaOption
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup
import ca.evtara.fiberemote.dynamic.filter.DynamicFiltersFactory
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException

import com.dralanor.scratch.core.event.SCRATCHConsumer2
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

import ca.virginmobile.tv.android.R

fun MetaViewBinder.bindMetaOptionGroup(
    metaOptionGroupView: MetaOptionGroupView,
    metaOptionGroup: MetaOptionGroup,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    // The group-level meta bindings are made once, outside the items subscription, so they are not
    // repeated on each new option list.
    bindMetaView(metaOptionGroupView, metaOptionGroup, subscriptionManager)
    metaOptionGroup
        .items()
        .observeOn(queue)
        .subscribeWithChildSubscriptionManager(
            subscriptionManager,
            SCRATCHConsumer2 { options: List<MetaOption>, childManager ->
                metaOptionGroupView.removeAllViews()
                // The header is inflated again on every emission because removeAllViews also
                // removed the previous header, which keeps it as the first child.
                val context = metaOptionGroupView.context
                val header = DynamicFiltersFactory.inflateHeaderView(context, metaOptionGroupView).apply {
                    // The header is marked as an accessibility heading so screen readers treat the
                    // option list below it as one section.
                    ViewCompat.setAccessibilityHeading(this, true)
                }
                bindMetaLabel(header, metaOptionGroup.header(), true, childManager)
                metaOptionGroupView.addView(header)
                for (option in options) {
                    // The style is read again for each option, so a CHECKBOX group with three
                    // options ends up with a header plus three MetaCheckBoxView children.
                    val optionView = when (metaOptionGroup.style()) {
                        MetaOptionGroup.Style.CHECKBOX -> {
                            MetaCheckBoxView(context)
                        }
                        MetaOptionGroup.Style.RADIO -> {
                            MetaRadioButtonView(context)
                        }
                        MetaOptionGroup.Style.NONE -> {
                            MetaOptionView(context, null).apply {
                                // Only the NONE style sets a title color here; the checkbox and
                                // radio views are not recolored.
                                setTitleColor(R.color.meta_option_style_none_title_color, context)
                            }
                        }
                        // A null style throws, which stops the remaining options of that emission
                        // from being added.
                        null -> {
                            throw UnexpectedEnumValueException(metaOptionGroup.style())
                        }
                    }
                    bindMetaOption(optionView, option, childManager)
                    metaOptionGroupView.addView(optionView)
                }
            }
        )
}
