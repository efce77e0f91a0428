/*
 * Connects a MetaActionView to a MetaActionButton. A click runs the button's action, and each
 * observable property of the button is delivered on the binder's queue and pushed into the
 * matching view setter. All subscriptions go to the given subscription manager, so their lifetime
 * follows it.
 */
package ca.evtara.fiberemote.view.meta

import ca.evtara.fiberemote.core.dynamic.ui.MetaActionButton
import ca.evtara.fiberemote.util.CoreResourceMapper
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

fun MetaViewBinder.bindMetaAction(
  metaActionView: MetaActionView,
  metaActionButton: MetaActionButton,
  subscriptionManager: SCRATCHSubscriptionManager
) {
  metaActionView.setOnClickListener { metaActionButton.execute() }

  metaActionButton.automationId()
    .observeOn(queue)
    .subscribe(subscriptionManager) {
      // The automation id string is turned into a view id through asResourceId, so the view's id
      // tracks the button's automation id.
      metaActionView.setId(it.asResourceId)
    }

  metaActionButton.accessibleDescription()
    .observeOn(queue)
    .subscribe(subscriptionManager) {
      metaActionView.setContentDescription(it)
    }

  metaActionButton.title()
    .observeOn(queue)
    .subscribe(subscriptionManager) {
      metaActionView.setTitle(it)
    }

  metaActionButton.message()
    .observeOn(queue)
    .subscribe(subscriptionManager) {
      metaActionView.setMessage(it)
    }

  metaActionButton.displayLoading()
    .observeOn(queue)
    .subscribe(subscriptionManager) {
      metaActionView.displayLoading(it)
    }

  metaActionButton.image()
    .observeOn(queue)
    .subscribe(subscriptionManager) {
      // The emitted image value is mapped to a resource by CoreResourceMapper before being set on
      // the view.
      metaActionView.setImageResource(CoreResourceMapper.getResourceForMetaActionImage(it))
    }

  metaActionButton.isEnabled()
    .observeOn(queue)
    .subscribe(subscriptionManager) {
      metaActionView.setEnabled(it)
    }
}
