/*
 * Binds a MetaOrganizationOption to its view: accessibility properties, the organization logo, the
 * enabled state, visibility and click handling. Each observable is observed on the binder's queue
 * and subscribed through the given manager.
 */
package ca.evtara.fiberemote.view.meta

import ca.evtara.fiberemote.accessibility.AccessibleBinder
import ca.evtara.fiberemote.core.dynamic.ui.MetaOrganizationOption
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.evtara.fiberemote.view.MetaOrganizationOptionView

import com.dralanor.coffeeshop.crema.view.ViewHelper
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

fun MetaViewBinder.bindMetaOrganizationOption(metaOrganizationOptionView: MetaOrganizationOptionView, organizationOption: MetaOrganizationOption,
                                              subscriptionManager: SCRATCHSubscriptionManager) {
    // Unlike bindMetaOption, this makes no bindMetaView call; the view's accessibility properties
    // come only from AccessibleBinder.bindAccessible.
    AccessibleBinder.bindAccessible(organizationOption, metaOrganizationOptionView, subscriptionManager)
    // On each organization emission, the logo is replaced with the drawable that
    // CoreResourceMapper maps that organization to.
    organizationOption.organization()
        .observeOn(queue)
        .subscribe(subscriptionManager, SCRATCHConsumer { organization: AuthnzOrganization ->
            metaOrganizationOptionView.logo.setImageResource(CoreResourceMapper.getResourceForAuthnzOrganization(organization))
        })
    organizationOption.isEnabled()
        .observeOn(queue)
        .subscribe(subscriptionManager, SCRATCHConsumer { enabled: Boolean -> metaOrganizationOptionView.isEnabled = enabled })
    // When the option reports false, visibleOrGone hides the whole view rather than just its
    // content.
    organizationOption.isVisible()
        .observeOn(queue)
        .subscribe(subscriptionManager, SCRATCHConsumer { visible: Boolean -> ViewHelper.visibleOrGone(metaOrganizationOptionView, visible) })
    metaOrganizationOptionView.setOnClickListener {
        organizationOption.execute()
    }
}
