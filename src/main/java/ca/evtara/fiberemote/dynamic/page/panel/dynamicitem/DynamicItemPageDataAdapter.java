/*
 * Supplies dynamic items to a RecyclerView. It can start with a single loading item, which the
 * first batch replaces. Batches passed to add are applied on the main thread through a handler.
 * The factory maps each item and the panel to a view type, and then the view type to a holder.
 * Holders bind into the adapter's own subscription manager, which is registered with the caller's,
 * and they are unbound when recycled. cancel drops pending batches, empties the list and then
 * cancels that manager.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.DynamicItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model.LoadingDynamicItem;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class DynamicItemPageDataAdapter extends RecyclerView.Adapter<DynamicItemViewHolder> implements SCRATCHCancelable {

    /**
     * Queues add's list changes on the main looper, where RecyclerView expects adapter updates.
     */
    private final Handler handler;
    private final List<DynamicItem> contentItems;
    private final SCRATCHSubscriptionManager subscriptionManager;
    protected FlowPanel panel;
    protected final ImageFlowBinder imageFlowBinder;

    public DynamicItemPageDataAdapter(SCRATCHSubscriptionManager subscriptionManager, FlowPanel panel, boolean showLoading, ImageFlowBinder imageFlowBinder) {
        this.handler = new Handler(Looper.getMainLooper());
        this.contentItems = new ArrayList<>();
        if (showLoading) {
            contentItems.add(new LoadingDynamicItem());
        }
        // A separate manager lets cancel end only this adapter's bindings, while the caller's
        // manager still keeps track of it.
        this.subscriptionManager = new SCRATCHSubscriptionManager();
        subscriptionManager.add(this.subscriptionManager);
        this.panel = panel;
        this.imageFlowBinder = imageFlowBinder;
    }

    public DynamicItemPageDataAdapter(SCRATCHSubscriptionManager subscriptionManager, FlowPanel panel, ImageFlowBinder imageFlowBinder) {
        this(subscriptionManager, panel, true, imageFlowBinder);
    }

    public void add(final List<? extends DynamicItem> cells) {
        // Posting lets callers on any thread hand over cells, while add itself changes the list
        // only on the main thread.
        handler.post(() -> {
            removeLoadingCells();

            // This size is read after the loading items are removed, so the inserted range starts
            // at the right index. For example, [Loading] plus 3 cells removes index 0, then
            // inserts the range (0, 3).
            final int numPreviousItems = contentItems.size();
            contentItems.addAll(cells);

            notifyItemRangeInserted(numPreviousItems, cells.size());
        });
    }

    private void removeLoadingCells() {
        // Going backwards keeps the indices of items not yet checked valid after each removal.
        for (int i = contentItems.size() - 1; i >= 0; i--) {
            Cell cell = contentItems.get(i);
            if (cell instanceof LoadingDynamicItem) {
                contentItems.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The factory uses the same item and panel here as onCreateViewHolder uses below, so the
        // type it returns must match a holder it can build.
        return DynamicItemViewHolderFactory.getViewType(contentItems.get(position), panel);
    }

    @NonNull
    @Override
    public DynamicItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return DynamicItemViewHolderFactory.getViewHolder(parent, viewType, panel, imageFlowBinder);
    }

    @Override
    public void onBindViewHolder(DynamicItemViewHolder holder, int position) {
        // All holders share this manager, so cancelling it ends every active binding.
        holder.bind(contentItems.get(position), subscriptionManager);
    }

    @Override
    public void onViewRecycled(@NonNull DynamicItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Unbinding frees the holder's subscriptions and blanks its views before it is reused.
        holder.unbind();
    }

    @Override
    public int getItemCount() {
        return contentItems.size();
    }

    @Override
    public void cancel() {
        doClear();
        subscriptionManager.cancel();
    }

    private void doClear() {
        // Removes every pending post on this handler, so batches queued by add but not yet applied
        // are dropped instead of landing after the clear.
        handler.removeCallbacksAndMessages(null);

        final int numPreviousItems = contentItems.size();
        contentItems.clear();

        // Uses the count taken before clearing; with no items this reports an empty range.
        notifyItemRangeRemoved(0, numPreviousItems);
    }
}
