/*
 * Base holder for dialog sections that keeps each binding's subscriptions in a local manager. bind
 * cancels the previous manager and makes a new one. It then attaches the section, lets the
 * subclass bind, adds the local manager to the caller's manager so both are cancelled together,
 * and binds item visibility. unbind cancels only the local manager.
 */
package ca.evtara.fiberemote.dynamic.dialog.section;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class MetaDialogSectionViewHolder<T extends MetaDialogSection> extends RecyclerView.ViewHolder {

  private SCRATCHSubscriptionManager localSubscriptionManager;

  {
    // Set before any bind so unbind, called first thing in bind, always has a manager to cancel.
    localSubscriptionManager = new SCRATCHSubscriptionManager();
  }

  MetaDialogSectionViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public final void bind(T metaDialogSection, SCRATCHSubscriptionManager subscriptionManager) {
    unbind();
    localSubscriptionManager = new SCRATCHSubscriptionManager();
    // The section's attach subscription goes into the local manager, so it ends with this binding.
    localSubscriptionManager.add(metaDialogSection.attach());
    doBind(metaDialogSection, localSubscriptionManager);
    subscriptionManager.add(localSubscriptionManager);
    MetaViewBinderViewKt.bindIsVisibleHackForRecyclerViews(MetaViewBinder.INSTANCE, itemView, metaDialogSection, localSubscriptionManager);
  }

  public final void unbind() {
    localSubscriptionManager.cancel();
  }

  protected abstract void doBind(T metaDialogSection, SCRATCHSubscriptionManager subscriptionManager);
}
