/*
 * Shows a list of Cell items in a RecyclerView with sticky section headers, leaving each subclass
 * to choose the item view holder and the header title for a position. Header ids and header
 * binding are both derived from getHeaderTitle, so a subclass only has to decide titles. Each item
 * view gets a click listener when it is created; the listener reads the cell at the holder's
 * current position and asks the SectionLoader to navigate to that cell's target route. Items are
 * bound with the shared subscription manager and unbound when their holder is recycled.
 */
package ca.evtara.fiberemote.card.sections.cell.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.card.sections.cell.CellHeaderViewHolder;
import ca.evtara.fiberemote.card.sections.cell.CellViewHolder;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.main.SectionLoader;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public abstract class CellsAdapter extends RecyclerView.Adapter<CellViewHolder>
        implements StickyRecyclerHeadersAdapter<CellHeaderViewHolder> {

    protected final SCRATCHSubscriptionManager subscriptionManager;
    protected final SectionLoader sectionLoader;
    /**
     * Not final, and read at click time as well as at bind time, so a click always uses the list
     * currently held.
     */
    protected List<Cell> cells;

    protected CellsAdapter(SCRATCHSubscriptionManager subscriptionManager,
                           SectionLoader sectionLoader,
                           List<Cell> cells) {
        this.subscriptionManager = subscriptionManager;
        this.sectionLoader = sectionLoader;
        this.cells = cells;
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    // Items without a header title get -1, meaning no sticky header
    @Override
    public long getHeaderId(int position) {
        String headerTitle = getHeaderTitle(position);
        // Equal titles give equal ids, so consecutive items titled, say, "Movies" share one
        // header, and a different title starts a new one.
        return SCRATCHStringUtils.isNotEmpty(headerTitle) ? Math.abs(headerTitle.hashCode()) : -1L;
    }

    @Nullable
    protected abstract String getHeaderTitle(int itemPosition);

    @Override
    public CellHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return CellHeaderViewHolder.newInstance(parent);
    }

    @Override
    public void onBindHeaderViewHolder(CellHeaderViewHolder holder, int position) {
        String headerTitle = getHeaderTitle(position);
        // A null or empty title leaves the holder unbound, so it keeps whatever text it last
        // showed.
        if (SCRATCHStringUtils.isNotEmpty(headerTitle)) {
            holder.bind(headerTitle);
        }
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CellViewHolder holder = doCreateViewHolder(parent);
        holder.itemView.setOnClickListener(view -> {
            ViewHelper.blockDoubleClicks(view);
            // The position is read at click time rather than captured at creation, because one
            // holder is reused for many positions. NO_POSITION means the holder is no longer tied
            // to an item, so the click is ignored.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Cell cell = cells.get(position);
            sectionLoader.navigateToRoute(new Route(cell.getTargetRoute()));
        });
        return holder;
    }

    protected abstract CellViewHolder doCreateViewHolder(ViewGroup parent);

    @Override
    public void onBindViewHolder(CellViewHolder holder, int position) {
        holder.bind(cells.get(position), subscriptionManager);
    }

    @Override
    public void onViewRecycled(CellViewHolder holder) {
        super.onViewRecycled(holder);
        // Pairs with the bind call in onBindViewHolder: every recycled holder is unbound before it
        // can be bound to another cell.
        holder.unbind();
    }
}
