package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem;

import android.view.View;
import android.view.ViewGroup;

import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model.LoadingDynamicItem;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * Holder for the loading placeholder. It shows a bare empty View and binds no data, so bind and
 * unbind have nothing to set or reset.
 */
public class LoadingDynamicItemViewHolder extends DynamicItemViewHolder<LoadingDynamicItem>
{
    public static LoadingDynamicItemViewHolder newInstance(final ViewGroup parent) {
        // With layout params, as an inflated cell has: the panels size each cell through its own.
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(0, 0));
        return new LoadingDynamicItemViewHolder(view);
    }

    public LoadingDynamicItemViewHolder(View view)
    {
        super(view);
    }

    @Override
    protected void doUnbind()
    {
        // Do nothing
    }

    @Override
    protected void doBind(final LoadingDynamicItem dataItem, final SCRATCHSubscriptionManager subscriptionManager)
    {
        // Do nothing
    }
}
