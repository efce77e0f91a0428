/*
 * Holds a bare, empty View for a loading placeholder item; binding and unbinding do nothing
 * because there is no content to show or clear.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem;

import android.view.View;
import android.view.ViewGroup;

import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model.LoadingDynamicItem;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class LoadingDynamicItemViewHolder extends DynamicItemViewHolder<LoadingDynamicItem>
{
    public static LoadingDynamicItemViewHolder newInstance(final ViewGroup parent) {
        // A plain View with no layout inflated, so it has no children to bind.
        return new LoadingDynamicItemViewHolder(new View(parent.getContext()));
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
