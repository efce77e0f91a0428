/*
 * Feeds a list of panels to a RecyclerView: the factory gives a view type and a holder for each
 * panel, and each holder is bound with the shared subscription manager and navigation service.
 * onViewRecycled unbinds holders before reuse. Updates arrive as diffs that are dispatched as item
 * notifications, and noMorePanel strips loading placeholders once no more panels will come. The
 * adapter also serves sticky headers: a SingleRowPanel in row layout gets a header id derived from
 * its title, so neighbouring rows with equal titles share one header.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.card.sections.cell.CellHeaderViewHolder;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model.LoadingDynamicItem;
import ca.evtara.fiberemote.dynamic.page.panel.model.LoadingRowPanel;
import ca.evtara.fiberemote.dynamic.page.panel.model.SingleRowPanel;
import ca.evtara.fiberemote.util.RecyclerViewAdapterListUpdateCallback;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.core.util.SCRATCHDiffUtil;
import com.dralanor.scratch.core.util.SCRATCHListDiff;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class PanelsAdapter extends RecyclerView.Adapter<PanelViewHolder<Panel>> implements StickyRecyclerHeadersAdapter<CellHeaderViewHolder>
{
    /**
     * Not final, because each setData swaps the reference. noMorePanel removes from it in place,
     * so the list held here must be mutable.
     */
    private List<Panel> panels;
    private final SCRATCHSubscriptionManager subscriptionManager;
    private final PanelViewHolderFactory panelViewHolderFactory;
    private final NavigationService navigationService;

    public PanelsAdapter(List<Panel> panels, SCRATCHSubscriptionManager subscriptionManager, NavigationService navigationService,
                         PanelViewHolderFactory panelViewHolderFactory)
    {
        this.panels = panels;
        this.subscriptionManager = subscriptionManager;
        this.panelViewHolderFactory = panelViewHolderFactory;
        this.navigationService = navigationService;
    }

    @Deprecated
    public void setData(List<Panel> panels)
    {
        // The diff is computed against the old list before the field is swapped. The field is then
        // updated before dispatch, so the notify calls see the new size through getItemCount.
        SCRATCHDiffUtil.DiffResult diffResult = SCRATCHDiffUtil.calculateDiff(new PanelListDiffCallback(this.panels, panels));
        this.panels = panels;
        diffResult.dispatchUpdatesTo(new RecyclerViewAdapterListUpdateCallback(this));
    }

    public void setData(SCRATCHListDiff<Panel> listDiff)
    {
        // The diff was computed elsewhere; only the new list and its recorded changes are applied
        // here, in the same order as the other setData.
        this.panels = listDiff.newList();
        listDiff.diffResult().dispatchUpdatesTo(new RecyclerViewAdapterListUpdateCallback(this));
    }

    private void removeLoadingPanelAndCells()
    {
        // Walks backwards so a removal never shifts an index not yet visited, and each
        // notifyItemRemoved names a current position. For example, with [Row, Loading, Loading] it
        // removes index 2 and then index 1.
        for (int i = panels.size() - 1; i >= 0; i--)
        {
            Panel panel = panels.get(i);
            if (panel instanceof LoadingRowPanel)
            {
                panels.remove(i);
                notifyItemRemoved(i);
            }
            else if (panel instanceof SingleRowPanel)
            {
                SingleRowPanel singleRowPanel = (SingleRowPanel) panel;
                List<SCRATCHPair<Cell, Integer>> cells = singleRowPanel.getCells();
                // Also backwards, for the same reason. A row holding two loading cells gets
                // notifyItemChanged twice for the same position.
                for (int j = cells.size() - 1; j >= 0; j--)
                {
                    Cell cell = cells.get(j).value0;
                    if (cell instanceof LoadingDynamicItem)
                    {
                        // Loading cells are dropped from the panel's own cell list, and the row
                        // is reported changed so its holder binds the remaining cells again.
                        cells.remove(j);
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // The factory picks the type from the panel itself, and onCreateViewHolder passes the same
        // number back to it.
        return panelViewHolderFactory.getViewType(panels.get(position));
    }

    @Override
    public PanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return panelViewHolderFactory.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PanelViewHolder holder, int position)
    {
        Panel panel = panels.get(position);
        // bind cancels whatever subscriptions this holder made for its previous panel before
        // binding the new one.
        holder.bind(panel, subscriptionManager, navigationService);
    }

    @Override
    public void onViewRecycled(PanelViewHolder holder)
    {
        super.onViewRecycled(holder);
        // Cancels the holder's bind subscriptions and lets the subclass clear its views before the
        // holder is reused for another position.
        holder.unbind();
    }

    @Override
    public long getHeaderId(int position)
    {
        Panel panel = panels.get(position);
        // Only single rows in row layout have a header. Every other panel returns -1, the same
        // no-header value used for blank titles.
        if (panel instanceof SingleRowPanel)
        {
            SingleRowPanel singleRowPanel = (SingleRowPanel) panel;
            if (singleRowPanel.useRowLayout())
            {
                String title = singleRowPanel.getTitle();
                // Equal titles give equal ids, so consecutive rows with the same title fall under
                // one header. Math.abs turns a negative hash such as -1 into 1, so that title is
                // not read as the no-header value.
                return StringUtils.isBlank(title) ? -1L : Math.abs(title.hashCode());
            }
        }
        return -1L;
    }

    @Override
    public CellHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent)
    {
        return CellHeaderViewHolder.newInstance(parent);
    }

    @Override
    public void onBindHeaderViewHolder(CellHeaderViewHolder viewHolder, int position)
    {
        // Mirrors the checks in getHeaderId, so a header is only filled in for positions that
        // report one.
        Panel panel = panels.get(position);
        if (panel instanceof SingleRowPanel)
        {
            SingleRowPanel singleRowPanel = (SingleRowPanel) panel;
            if (singleRowPanel.useRowLayout())
            {
                viewHolder.bind(singleRowPanel.getTitle());
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return panels.size();
    }

    public void noMorePanel()
    {
        // Entry point for when no more panels will arrive: loading panels and loading cells are
        // then taken out of the list instead of staying in it.
        removeLoadingPanelAndCells();
    }
}
