/*
 * Two overloads bind an ActionItemViewModel to an OptionsCardListActionView, and both do nothing
 * when either the model or the manager is null. They bind the primary action and the enabled and
 * visible states. The view is marked actionable unless the primary action is the shared
 * BooleanNone instance. The second overload also stores the item's list position for
 * accessibility.
 */
package ca.evtara.fiberemote.view.meta

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction
import ca.evtara.fiberemote.tv.card.options.OptionsCardListActionView

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

fun OptionsCardListActionView.bindActionItemViewModel(model: ActionItemViewModel?, manager: SCRATCHSubscriptionManager?) {
    if (manager != null && model != null) {
        MetaViewBinder.bindMetaAction(this, model.primaryAction())
        MetaViewBinder.bindIsEnabled(this, model, manager)
        MetaViewBinder.bindIsVisible(this, model, manager)
        actionable = model.primaryAction() != MetaAction.BooleanNone.sharedInstance()
    }
}

fun OptionsCardListActionView.bindActionItemViewModel(model: ActionItemViewModel?, index: Int, manager: SCRATCHSubscriptionManager?) {
    if (manager != null && model != null) {
        MetaViewBinder.bindMetaAction(this, model.primaryAction())
        MetaViewBinder.bindIsEnabled(this, model, manager)
        MetaViewBinder.bindIsVisible(this, model, manager)
        actionable = model.primaryAction() != MetaAction.BooleanNone.sharedInstance()
        indexInListForAccessibility = index
    }
}
