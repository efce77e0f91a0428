/*
 * Works like its parent adapter, including the first loading item, but builds each holder through
 * the factory's list variant, so items are drawn in list layouts.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem;

import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class DynamicItemListPageDataAdapter extends DynamicItemPageDataAdapter {

    public DynamicItemListPageDataAdapter(FlowPanel panel, SCRATCHSubscriptionManager subscriptionManager, Resources resources, ImageFlowBinder imageFlowBinder) {
        // The three-argument parent constructor turns on the first loading item.
        super(subscriptionManager, panel, imageFlowBinder);
    }

    @NonNull
    @Override
    public DynamicItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return DynamicItemViewHolderFactory.getListViewHolder(parent, viewType, panel, imageFlowBinder);
    }
}
