/*
 * Holds the items of a flow panel while tracking a loading marker and an optional empty-info item.
 * The adapter starts with a fresh loading item. showEmptyInfo and clearWithNewLoading each replace
 * the whole list with one marker. addAll removes the markers before inserting, shifts the
 * insertion index back for each removed marker, and adopts a loading item found among the new
 * items. Each of these methods checks that it runs on the UI thread.
 */
package ca.evtara.fiberemote.tv.dynamic.item;

import androidx.annotation.Nullable;
import androidx.leanback.widget.ArrayObjectAdapter;

import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanelEmptyInfo;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model.LoadingDynamicItem;
import ca.evtara.fiberemote.uitree.UITreeQueue;

import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Collection;

public class DynamicItemArrayAdapter extends ArrayObjectAdapter
{
    /**
     * The loading item currently tracked. After it is removed and no new one arrives, it still
     * refers to the old object, so later removals of it return false.
     */
    @Nullable
    private Object loadingItem;
    @Nullable
    private FlowPanelEmptyInfo emptyInfo;

    public DynamicItemArrayAdapter(FlowPanel flowPanel,
                                   SCRATCHSubscriptionManager subscriptionManager,
                                   ImageFlowBinder imageFlowBuilder,
                                   UITreeQueue uiTreeQueue)
    {
        super(new DynamicItemPresenterSelector(flowPanel, subscriptionManager, imageFlowBuilder, uiTreeQueue));
        clearWithNewLoading();
    }

    public void showEmptyInfo(FlowPanelEmptyInfo emptyInfo)
    {
        validateIsOnUIThread();
        this.emptyInfo = emptyInfo;
        clear();
        add(emptyInfo);
    }

    public void clearWithNewLoading()
    {
        validateIsOnUIThread();
        clear();
        loadingItem = new LoadingDynamicItem();
        add(loadingItem);
    }

    @Override
    public void addAll(final int position, final Collection items)
    {
        validateIsOnUIThread();
        int index = position;

        // Remove the empty info when items are being added
        if (!items.isEmpty() && this.remove(emptyInfo)) {
            // This assumes the removed marker sat before the insertion point. For example, with
            // [A, B, loading], addAll(3, [C]) removes loading, gives index 2, and yields [A, B,
            // C].
            index--;
        }

        // Remove the current loading item, a new one may come with the items
        if (this.remove(loadingItem)) {
            index--;
        }

        // Keep track of the loading item among the new items, there can be only one
        for (Object object : items) {
            if(object instanceof LoadingDynamicItem) {
                loadingItem = object;
                break;
            }
        }

        // Clamping keeps the index valid. For example, addAll(0, items) after a marker was removed
        // gives -1, which becomes 0.
        super.addAll(Math.max(0, index), items);
    }

    private void validateIsOnUIThread()
    {
        // The check fails when called off the UI thread.
        Validate.isTrue(ThreadUtil.isUIThread());
    }
}
