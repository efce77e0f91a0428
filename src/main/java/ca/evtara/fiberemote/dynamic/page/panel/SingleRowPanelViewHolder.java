/*
 * Lays out a single row of dynamic items inside a horizontal container. On bind, the factory gives
 * each cell of the panel its own item holder, which is sized and spaced from the panel's optimal
 * item size unless the panel uses row layout, then added to the row and bound to the per-bind
 * subscriptions. Blank placeholders then pad the row to its item count, the title is shown when
 * the panel asks for it, and the first row gets extra top margin when it has no title. Item
 * holders collected while binding are kept in a list, so doUnbind can unbind them and empty the
 * row before reuse.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.DynamicItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.OptimalItemSize;
import ca.evtara.fiberemote.core.ui.dynamic.item.OptimalItemSizeCalculator;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.DynamicItemViewHolder;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.DynamicItemViewHolderFactory;
import ca.evtara.fiberemote.dynamic.page.panel.model.SingleRowPanel;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.List;

public class SingleRowPanelViewHolder extends PanelViewHolder<SingleRowPanel>
{
    @BindView(R.id.title_container)
    FrameLayout titleContainer;

    @BindView(R.id.title)
    protected TextView title;

    @BindView(R.id.row_container)
    LinearLayout rowContainer;

    /**
     * Filled by getViewForDynamicItem during a bind and emptied by doUnbind, which unbinds every
     * holder in it.
     */
    private final List<DynamicItemViewHolder> dynamicItemViewHolders = new ArrayList<>();
    private final ImageFlowBinder imageFlowBinder;
    /**
     * A pixel size read once from resources. It is used as the top margin only for the row at
     * adapter position 0 when that row shows no title.
     */
    private final int extraTopMarginForFirstRow;
    /**
     * Null until the first bind, then holds the layout's own top margin so it can be restored
     * after the extra first-row margin has been applied.
     */
    private Integer defaultRowTopMargin;

    public static SingleRowPanelViewHolder newInstance(ViewGroup parent, ImageFlowBinder imageFlowBinder)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_single_row_panel, parent, false);
        return new SingleRowPanelViewHolder(view, imageFlowBinder);
    }

    public SingleRowPanelViewHolder(View itemView, ImageFlowBinder imageFlowBinder)
    {
        super(itemView);
        extraTopMarginForFirstRow = itemView.getResources().getDimensionPixelSize(R.dimen.flow_panel_top_bottom_margin);
        this.imageFlowBinder = imageFlowBinder;
    }

    @Override
    protected void doBind(SingleRowPanel panel, SCRATCHSubscriptionManager bindSubscriptionManager, NavigationService navigationService)
    {
        List<SCRATCHPair<Cell, Integer>> cells = panel.getCells();
        for (int i = 0, cellsSize = cells.size(); i < cellsSize; i++)
        {
            Cell cell = cells.get(i).value0;
            // Every cell of a single row panel is treated as a DynamicItem; the cast fails for any
            // other cell type.
            DynamicItem dynamicItem = (DynamicItem) cell;

            OptimalItemSize optimalItemSizeCalculatorResult = panel.getOptimalItemSizeCalculatorResult();

            DynamicItemViewHolder viewHolder = getViewForDynamicItem(panel, dynamicItem);

            // Items in row layout keep the size their list holder's layout gives them. Only
            // grid-style rows get an explicit width, height and margins.
            if (optimalItemSizeCalculatorResult != OptimalItemSizeCalculator.USE_ROW_LAYOUT)
            {
                boolean isFirstOfRow = i == 0;
                // The last item drops its right margin only when the row is full. For example,
                // with 4 items per row and 3 cells, the third cell keeps its right margin and the
                // padding placeholder after it ends the row instead.
                boolean isFullRowSingleRowPanel = cells.size() == panel.getOptimalItemSizeCalculatorResult().numberOfItemsPerRow;
                boolean isLastOfRow = i == cells.size() - 1 && isFullRowSingleRowPanel;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
                applyLayoutParamsForItemSize(optimalItemSizeCalculatorResult, isFirstOfRow, isLastOfRow, layoutParams);
                viewHolder.itemView.setLayoutParams(layoutParams);
            }
            // Each item view stays in the row until doUnbind removes all of them.
            rowContainer.addView(viewHolder.itemView);
            viewHolder.bind(dynamicItem, bindSubscriptionManager);
        }

        // Pads a short row with empty views so its items keep the same widths as in a full row.
        // For example, 2 cells in a row of 4 add 2 placeholders.
        fillRowWithEmptyView(panel.getOptimalItemSizeCalculatorResult());

        if (panel.isShowTitle())
        {
            // The container takes whatever visibility the title ends up with after setTextOrGone,
            // so the two never disagree.
            ViewHelper.setTextOrGone(title, panel.getTitle());
            titleContainer.setVisibility(title.getVisibility());
            ViewCompat.setAccessibilityHeading(title, true);
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rowContainer.getLayoutParams();
        // Captured on the first bind only, before any change below, so it records the margin set
        // by the layout.
        if (defaultRowTopMargin == null) defaultRowTopMargin = params.topMargin;

        // Extra top margin for the first row when no title is shown
        params.topMargin = (getAdapterPosition() == 0 && titleContainer.getVisibility() == View.GONE) ? extraTopMarginForFirstRow : defaultRowTopMargin;
        rowContainer.setLayoutParams(params);

        // The row and its container are not exposed to accessibility services themselves
        rowContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

    }

    @Override
    protected void doUnbind()
    {
        // Leaves the title hidden, so a following bind that skips the title block keeps it hidden,
        // and the first-row margin check sees GONE.
        title.setText(null);
        title.setVisibility(View.GONE);
        titleContainer.setVisibility(title.getVisibility());
        // Removes the item views and the placeholders together, before the item holders are
        // unbound.
        rowContainer.removeAllViews();

        for (DynamicItemViewHolder dynamicItemViewHolder : dynamicItemViewHolders)
        {
            dynamicItemViewHolder.unbind();
        }
        dynamicItemViewHolders.clear();
    }

    private void fillRowWithEmptyView(OptimalItemSize optimalItemSize)
    {
        // Children already in the row are the items added by doBind. A zero or negative result
        // adds nothing.
        int remainingViewCount = optimalItemSize.numberOfItemsPerRow - rowContainer.getChildCount();
        for (int i = 0; i < remainingViewCount; i++)
        {
            View emptyView = new FrameLayout(rowContainer.getContext());
            // Added before its layout params are read: the row generates default params with
            // margins on addView, and the cast below relies on that.
            rowContainer.addView(emptyView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();

            // Placeholders always get a left margin; only the last one drops its right margin.
            boolean isFirstCell = false;
            boolean isLast = i == remainingViewCount - 1;
            applyLayoutParamsForItemSize(optimalItemSize, isFirstCell, isLast, layoutParams);
            emptyView.setLayoutParams(layoutParams);
        }
    }

    private void applyLayoutParamsForItemSize(OptimalItemSize optimalItemSize, boolean isFirstItem, boolean isLastItem, ViewGroup.MarginLayoutParams layoutParams)
    {
        // Half the spacing goes on each side, so two neighbours add up to the full gap. For
        // example, spacing 10 gives 5 above, below and on the inner sides, with 0 on the row's
        // outer edges; an odd spacing of 7 gives 3 per side through integer division.
        int verticalSpace = optimalItemSize.interItemSpacing == 0 ? 0 : optimalItemSize.interItemSpacing / 2;
        int horizontalLeftSpace = isFirstItem ? 0 : verticalSpace;
        int horizontalRightSpace = isLastItem ? 0 : verticalSpace;
        layoutParams.width = optimalItemSize.itemWidth;
        layoutParams.height = optimalItemSize.itemHeight;
        layoutParams.setMargins(horizontalLeftSpace, verticalSpace, horizontalRightSpace, verticalSpace);
    }

    @SuppressWarnings("unchecked")
    protected DynamicItemViewHolder getViewForDynamicItem(SingleRowPanel panel, DynamicItem dynamicItem)
    {
        // The view type depends on both the item and the panel. It is then passed to the factory
        // method that matches the panel's layout mode.
        int viewType = DynamicItemViewHolderFactory.getViewType(dynamicItem, panel);
        DynamicItemViewHolder holder;
        if (panel.getOptimalItemSizeCalculatorResult() == OptimalItemSizeCalculator.USE_ROW_LAYOUT)
        {
            holder = DynamicItemViewHolderFactory.getListViewHolder(rowContainer, viewType, panel, imageFlowBinder);
        }
        else
        {
            holder = DynamicItemViewHolderFactory.getViewHolder(rowContainer, viewType, panel, imageFlowBinder);
        }
        // Recorded so doUnbind can unbind it; every holder created here is tracked.
        dynamicItemViewHolders.add(holder);
        return holder;
    }

}
