/*
 * Presents a single-row flow panel as a horizontal row of item views inside a Leanback list.
 * bindViewHolder only stores the panel on the row holder, so it must run before the view is
 * attached. The item views are built when the view attaches and torn down when it detaches. For
 * each cell, a presenter is chosen by DynamicItemPresenterSelector, and an item view holder is
 * either taken from a cache shared by every row holder of this presenter or newly created. On
 * teardown, item holders are offered back to that cache, which keeps them only for presenters that
 * opt in and for the presenter's own context.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.flow.singleflow;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.Presenter;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.DynamicItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.OptimalItemSize;
import ca.evtara.fiberemote.core.ui.dynamic.item.OptimalItemSizeCalculator;
import ca.evtara.fiberemote.dynamic.page.panel.model.SingleRowPanel;
import ca.evtara.fiberemote.tv.BasePresenter;
import ca.evtara.fiberemote.tv.dynamic.item.DynamicItemPresenterSelector;
import ca.evtara.fiberemote.tv.dynamic.item.views.RoundedRectOutlineProvider;
import ca.evtara.fiberemote.uitree.UITreeQueue;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleRowPanelPresenter extends BasePresenter
{
    private final ImageFlowBinder imageFlowBinder;
    /**
     * One cache per presenter, handed to each row holder, so item views released by one row can be
     * picked up by another.
     */
    private final ViewHolderCache viewHolderCache;

    /**
     * The context given here is the only one the cache accepts; item holders whose container has
     * another context are never cached.
     */
    public SingleRowPanelPresenter(SCRATCHSubscriptionManager subscriptionManager, Context context, ImageFlowBinder imageFlowBinder, UITreeQueue uiTreeQueue)
    {
        super(subscriptionManager, uiTreeQueue);
        this.imageFlowBinder = imageFlowBinder;
        viewHolderCache = new SingleRowPanelPresenter.ViewHolderCache(context);
    }

    @Override
    protected void bindViewHolder(final Presenter.ViewHolder viewHolder, Object item, SCRATCHSubscriptionManager subscriptionManager)
    {
        // The item must be a SingleRowFlowPanelListRow or the cast throws; no views are built
        // here, only the panel is recorded for the next attach.
        SingleRowPanel singleRowListPanel = ((SingleRowFlowPanelListRow) item).panel;
        ((ViewHolder)viewHolder).setSinglePanel(singleRowListPanel);
    }


    /**
     * Removes the row's item views and returns their holders to the cache; the panel reference
     * stays, so a later attach rebuilds the same row.
     */
    @Override
    protected void onViewDetachedToWindow(Presenter.ViewHolder viewHolder)
    {
        ((ViewHolder)viewHolder).unbind();
    }

    /**
     * The row is rebuilt on every attach, using the subscription manager supplied for this
     * attachment.
     */
    @Override
    protected void onViewAttachedToWindow(Presenter.ViewHolder viewHolder, SCRATCHSubscriptionManager subscriptionManager)
    {
        ((ViewHolder)viewHolder).bind(subscriptionManager);
    }

    @NonNull
    @Override
    public ViewHolder doCreateViewHolder(ViewGroup viewGroup)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_holder_tv_single_row_panel, viewGroup, false);
        Resources resources = view.getResources();
        // The panel top/bottom margin dimension becomes the extra top margin used when the row has
        // no visible title.
        return new SingleRowPanelPresenter.ViewHolder(view, resources.getDimensionPixelSize(R.dimen.flow_panel_top_bottom_margin), imageFlowBinder, uiTreeQueue, viewHolderCache);
    }

    /**
     * Row holder that owns a horizontal container of item views and tracks the item presenter and
     * holder pairs it added, so it can release them later.
     */
    static class ViewHolder extends Presenter.ViewHolder
    {
        @BindView(R.id.title_container)
        FrameLayout titleContainer;
        @BindView(R.id.title)
        protected TextView title;
        @BindView(R.id.row_container)
        LinearLayout rowContainer;
        /**
         * Feeds the rounded outline that clips every item view in the row.
         */
        @BindDimen(R.dimen.lb_rounded_rect_corner_radius)
        int cornerRadius;

        private final int extraTopMarginForFirstRow;
        /**
         * The container's top margin from the inflated layout, captured before bind ever changes
         * it.
         */
        private final int defaultTopMargin;
        /**
         * Filled by getPresenterForDynamicItem during bind and drained by unbind.
         */
        private final List<SCRATCHPair<Presenter, Presenter.ViewHolder>> dynamicItemPresentersWithViewHolders = new ArrayList<>();
        private final ImageFlowBinder imageFlowBinder;
        private final ViewOutlineProvider outlineProvider;
        private final UITreeQueue uiTreeQueue;
        private final ViewHolderCache viewHolderCache;
        /**
         * Must be set by setSinglePanel before bind, which reads it without a null check.
         */
        @Nullable private SingleRowPanel singleRowPanel;


        public ViewHolder(View view, int extraTopMarginForFirstRow, ImageFlowBinder imageFlowBinder, UITreeQueue uiTreeQueue, ViewHolderCache viewHolderCache)
        {
            super(view);
            this.imageFlowBinder = imageFlowBinder;
            // Must run before the lines below, which read rowContainer and cornerRadius from the
            // bound fields.
            ButterKnife.bind(this, view);
            this.extraTopMarginForFirstRow = extraTopMarginForFirstRow;
            this.defaultTopMargin = ((ViewGroup.MarginLayoutParams) rowContainer.getLayoutParams()).topMargin;
            this.outlineProvider = new RoundedRectOutlineProvider(cornerRadius);
            this.uiTreeQueue = uiTreeQueue;
            this.viewHolderCache = viewHolderCache;
        }

        /**
         * Builds one item view per cell, sizes it unless the panel uses the row layout, then pads
         * the row with empty slots and sets the title, background and top margin.
         */
        public void bind(SCRATCHSubscriptionManager subscriptionManager)
        {
            DynamicItemPresenterSelector dynamicItemPresenterSelector = new DynamicItemPresenterSelector(singleRowPanel, subscriptionManager, imageFlowBinder, uiTreeQueue);
            List<SCRATCHPair<Cell, Integer>> cells = singleRowPanel.getCells();

            for (int i = 0; i < cells.size(); i++)
            {
                DynamicItem item = (DynamicItem) cells.get(i).value0;

                OptimalItemSize optimalItemSizeCalculatorResult = singleRowPanel.getOptimalItemSizeCalculatorResult();
                SCRATCHPair<Presenter, Presenter.ViewHolder> dynamicItemForCell = getPresenterForDynamicItem(dynamicItemPresenterSelector, item);
                View componentView = dynamicItemForCell.value1.view;
                rowContainer.addView(componentView);

                // The sentinel is compared by reference; with USE_ROW_LAYOUT each item keeps the
                // layout params its presenter gave it.
                if (optimalItemSizeCalculatorResult != OptimalItemSizeCalculator.USE_ROW_LAYOUT)
                {
                    boolean isFirstElement = i == 0;
                    // The last cell drops its right margin only when the cells fill the row;
                    // otherwise a filler view ends the row. For example, with 4 per row and 3
                    // cells, the third cell keeps its right margin and one filler with no right
                    // margin is added.
                    boolean rowHasFullNumberOfElements = cells.size() == singleRowPanel.getOptimalItemSizeCalculatorResult().numberOfItemsPerRow;
                    boolean isLastElement = (i == cells.size() - 1 && rowHasFullNumberOfElements);

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) componentView.getLayoutParams();
                    applyLayoutParamsForItemSize(optimalItemSizeCalculatorResult, isFirstElement, isLastElement, layoutParams);
                    componentView.setLayoutParams(layoutParams);
                }
                componentView.setOutlineProvider(outlineProvider);
                componentView.setClipToOutline(true);
                // The presenter binds only after the view is in the container and has its size and
                // outline, and it is told the view is attached right after.
                dynamicItemForCell.value0.onBindViewHolder(dynamicItemForCell.value1, item);
                dynamicItemForCell.value0.onViewAttachedToWindow(dynamicItemForCell.value1);
            }
            // Pads with empty slots up to numberOfItemsPerRow, counting every child already added.
            fillRowWithEmptyView(singleRowPanel.getOptimalItemSizeCalculatorResult());

            // With the title hidden by the panel, the title's visibility is left as the layout or
            // the last unbind set it.
            if (singleRowPanel.isShowTitle())
            {
                ViewHelper.setTextOrGone(title, singleRowPanel.getTitle());
                titleContainer.setVisibility(title.getVisibility());
            }
            rowContainer.setBackgroundResource(CoreResourceMapper.getFlowPanelResourceForBackgroundStyle(singleRowPanel.getBackgroundStyle()));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rowContainer.getLayoutParams();
            // With no visible title the row takes the extra top margin. Otherwise the margin
            // from the inflated layout is used.
            layoutParams.topMargin = titleContainer.getVisibility() == View.GONE ? extraTopMarginForFirstRow : defaultTopMargin;
            rowContainer.setLayoutParams(layoutParams);
        }

        /**
         * Resets the title to GONE, so a later bind with no title also gets the extra top margin.
         */
        public void unbind()
        {
            title.setText(null);
            title.setVisibility(View.GONE);
            titleContainer.setVisibility(title.getVisibility());
            // This also drops the filler views, which are not in the tracked list and so are never
            // cached.
            rowContainer.removeAllViews();
            for (SCRATCHPair<Presenter, Presenter.ViewHolder> dynamicItemWithViewHolder : dynamicItemPresentersWithViewHolders)
            {
                dynamicItemWithViewHolder.value0.onUnbindViewHolder(dynamicItemWithViewHolder.value1);
                // The cache may silently reject the holder, in which case it is simply let go.
                viewHolderCache.add(dynamicItemWithViewHolder.value1, dynamicItemWithViewHolder.value0, rowContainer.getContext());
            }
            // Cleared so that a second unbind does not release the same holders twice.
            dynamicItemPresentersWithViewHolders.clear();
        }

        /**
         * Adds empty FrameLayouts sized like items until the row holds numberOfItemsPerRow
         * children; a zero or negative count adds none. With 5 per row and 3 children, two fillers
         * are added and only the second loses its right margin.
         */
        private void fillRowWithEmptyView(OptimalItemSize optimalItemSizeCalculatorResult)
        {
            int nbToAdd = optimalItemSizeCalculatorResult.numberOfItemsPerRow - rowContainer.getChildCount();

            for (int i = 0; i < nbToAdd; i++)
            {
                View view = new FrameLayout(rowContainer.getContext());
                rowContainer.addView(view);
                // addView without params gives LinearLayout's default params, which are margin
                // params, so this cast holds.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                applyLayoutParamsForItemSize(optimalItemSizeCalculatorResult, false, i == nbToAdd - 1, layoutParams);
                view.setLayoutParams(layoutParams);
            }
        }

        /**
         * Puts half the spacing on each side, so neighbours together get the full spacing, while
         * the row's outer edges get none. With spacing 24: 12 left, right, top and bottom, so two
         * adjacent items sit 24 apart; integer division turns spacing 25 into 12.
         */
        private void applyLayoutParamsForItemSize(OptimalItemSize optimalItemSizeCalculatorResult, boolean isFirstElement, boolean isLastElement, ViewGroup.MarginLayoutParams layoutParams)
        {
            int intervalSize = optimalItemSizeCalculatorResult.interItemSpacing == 0 ? 0 : (optimalItemSizeCalculatorResult.interItemSpacing / 2);
            final int leftMargin = isFirstElement ? 0 : intervalSize;
            final int rightMargin = isLastElement ? 0 : intervalSize;
            layoutParams.width = optimalItemSizeCalculatorResult.itemWidth;
            layoutParams.height = optimalItemSizeCalculatorResult.itemHeight;
            layoutParams.setMargins(leftMargin, intervalSize, rightMargin, intervalSize);
        }

        /**
         * Reuses a cached item holder for the chosen presenter when there is one, otherwise
         * creates one, and records the pair for unbind.
         */
        private SCRATCHPair<Presenter, Presenter.ViewHolder> getPresenterForDynamicItem(DynamicItemPresenterSelector dynamicItemPresenterSelector, DynamicItem item)
        {
            Presenter cellPresenter = dynamicItemPresenterSelector.getPresenter(item);
            Presenter.ViewHolder viewHolder = viewHolderCache.get(cellPresenter, rowContainer.getContext());
            if (viewHolder == null)
            {
                viewHolder = cellPresenter.onCreateViewHolder(rowContainer);
            }

            // Setting the listener replaces any earlier one, so reused views do not pile up
            // listeners; focus selects the view and scales it to 1.1 over 150 ms.
            viewHolder.view.setOnFocusChangeListener((v, hasFocus) -> {
                v.setSelected(hasFocus);
                float scale = hasFocus ? 1.1f : 1.0f;
                v.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
            });
            dynamicItemPresentersWithViewHolders.add(new SCRATCHPair<>(cellPresenter, viewHolder));
            return new SCRATCHPair<>(cellPresenter, viewHolder);
        }

        public void setSinglePanel(SingleRowPanel singleRowPanel)
        {
            this.singleRowPanel = singleRowPanel;
        }
    }

    // Keeps unbound item view holders for reuse, keyed by view class name, for a single context.
    private static class ViewHolderCache
    {
        /**
         * add keys by the simple class name of the item view, while get looks up the presenter's
         * getCachableViewClassName, so a holder is only reused when the two names match.
         */
        private final HashMap<String, ArrayList<Presenter.ViewHolder>> cache = new HashMap<>();
        private final Context context;

        public ViewHolderCache(Context context)
        {
            this.context = context;
        }

        /**
         * Holders whose presenter or context fails the check are dropped without being stored.
         */
        public synchronized void add(Presenter.ViewHolder viewHolder, Presenter presenter, Context viewHolderContext)
        {
            if (!canUseCacheForPresenterAndContext(presenter, viewHolderContext))
            {
                return;
            }
            ArrayList<Presenter.ViewHolder> viewHolders = cache.get(viewHolder.view.getClass().getSimpleName());
            if (viewHolders == null)
            {
                viewHolders = new ArrayList<>();
                cache.put(viewHolder.view.getClass().getSimpleName(), viewHolders);
            }
            viewHolders.add(viewHolder);
        }

        /**
         * Takes from the end of the list, so the most recently released holder is reused first;
         * synchronized together with add.
         */
        @Nullable
        public synchronized Presenter.ViewHolder get(Presenter presenter, Context viewHolderContext)
        {
            if (!canUseCacheForPresenterAndContext(presenter, viewHolderContext))
            {
                return null;
            }
            // The cast holds because the check above returned false for anything that is not a
            // BasePresenter.
            String cachableViewClassName = ((BasePresenter) presenter).getCachableViewClassName();
            if (cachableViewClassName == null)
            {
                return null;
            }
            ArrayList<Presenter.ViewHolder> viewHolders = cache.get(cachableViewClassName);

            if (viewHolders == null || viewHolders.isEmpty())
            {
                return null;
            }
            else
            {
                return viewHolders.remove(viewHolders.size() - 1);
            }
        }

        /**
         * The context is compared by identity, and the presenter must be a BasePresenter that
         * reports view cache support.
         */
        private boolean canUseCacheForPresenterAndContext(Presenter presenter, Context viewHolderContext)
        {
            if (viewHolderContext != this.context)
            {
                return false;
            }
            if (!(presenter instanceof BasePresenter))
            {
                return false;
            }
            return ((BasePresenter) presenter).supportsViewCache();
        }
    }
}
