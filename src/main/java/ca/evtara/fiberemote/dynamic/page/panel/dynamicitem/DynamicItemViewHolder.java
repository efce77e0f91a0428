/*
 * Base class for dynamic item holders. bind and unbind are final and wrap the subclass's doBind
 * and doUnbind. Each bind first unbinds, then gathers several bindings in a fresh local manager
 * registered with the caller's: the item's attachment, the subclass's bindings, and the
 * automation, accessibility and executable bindings. That way one cancel ends a whole binding.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.ui.dynamic.item.DynamicItem;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class DynamicItemViewHolder<T extends DynamicItem> extends RecyclerView.ViewHolder {

    /**
     * Starts out non-null, so the unbind at the start of the first bind has something to cancel.
     */
    private SCRATCHSubscriptionManager localSubscriptionManager = new SCRATCHSubscriptionManager();

    public DynamicItemViewHolder(View itemView) {
        super(itemView);
        // Fills the subclass's @BindView fields from the item view.
        ButterKnife.bind(this, itemView);
    }

    /**
     * DO NOT OVERRIDE THIS METHOD !
     * This will prevent automation tags and accessibility to be properly calculated.
     *
     * @param item a generic dynamic cell object
     */
    public final void bind(T item, SCRATCHSubscriptionManager subscriptionManager) {
        // Ends the previous item's binding before a reused view is bound again.
        unbind();
        localSubscriptionManager = new SCRATCHSubscriptionManager();

        // The item stays attached only as long as this binding lasts.
        localSubscriptionManager.add(item.attach());
        doBind(item, localSubscriptionManager);
        AutomationTestableBinder.bindAutomationTestable(item, itemView, localSubscriptionManager);
        AccessibleBinder.bindAccessible(item, itemView, localSubscriptionManager);
        MetaViewBinderViewKt.bindExecutable(MetaViewBinder.INSTANCE, itemView, item, localSubscriptionManager);

        subscriptionManager.add(localSubscriptionManager);
    }

    public final void unbind() {
        localSubscriptionManager.cancel();
        // Removing the click listener stops a reused view from acting on the previous item.
        itemView.setOnClickListener(null);
        doUnbind();
    }

    protected abstract void doBind(T item, SCRATCHSubscriptionManager bindingSubscriptionManager);

    /**
     * Can run more than once for a single binding: from bind and again on recycling.
     * Implementations must handle repeated calls.
     */
    protected abstract void doUnbind();
}
