/*
 * Presents HorizontalFlowPanel rows as leanback list rows. When a row view holder is created, its
 * grid gets horizontal item spacing from a dimension resource. Binding adds two things to the
 * superclass binding. The first is an accessibility delegate on the row's grid that reports rows
 * and columns, worked out from the panel's header item count and row count. The second is a
 * background image flow, requested when the row's parent reaches its pre-draw with a known size.
 * Subscriptions made during binding are registered with the row subscription manager passed to
 * doBind.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.flow.hflow;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.FlowPanelPresenter;
import ca.evtara.fiberemote.view.ViewTreeObserverUtils;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.Objects;

public class HorizontalFlowPanelPresenter extends FlowPanelPresenter<HorizontalFlowPanel, HorizontalFlowPanelListRow> {
    private final ImageFlowBinder imageFlowBinder;
    /**
     * Extra pixels added to the parent width when the background image flow is requested; the
     * binder itself still gets the unpadded width.
     */
    private final int paddingStart;
    /**
     * Holds a dimension resource id, not pixels; it is turned into a pixel size for each new row
     * view holder.
     */
    private final int horizontalSpacing;

    public HorizontalFlowPanelPresenter(
            SCRATCHSubscriptionManager globalSubscriptionManager,
            int itemHeight,
            int rowCount,
            @Nullable SCRATCHOperationQueue backgroundWorkQueue,
            ImageFlowBinder imageFlowBinder,
            int paddingStart
    ) {
        super(globalSubscriptionManager, itemHeight, rowCount, backgroundWorkQueue);
        this.imageFlowBinder = imageFlowBinder;
        this.paddingStart = paddingStart;
        // Without an explicit id, items are spaced by the flow panel element margin.
        this.horizontalSpacing = R.dimen.flow_panel_element_margin;
    }

    public HorizontalFlowPanelPresenter(
            SCRATCHSubscriptionManager globalSubscriptionManager,
            int itemHeight,
            int rowCount,
            @Nullable SCRATCHOperationQueue backgroundWorkQueue,
            ImageFlowBinder imageFlowBinder,
            int paddingStart,
            int horizontalSpacingId
    ) {
        super(globalSubscriptionManager, itemHeight, rowCount, backgroundWorkQueue);
        this.imageFlowBinder = imageFlowBinder;
        this.paddingStart = paddingStart;
        this.horizontalSpacing = horizontalSpacingId;
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        final ListRowPresenter.ViewHolder viewHolder = (ListRowPresenter.ViewHolder) super.createRowViewHolder(parent);
        final HorizontalGridView gridView = viewHolder.getGridView();
        final Resources resources = parent.getResources();

        // The resource id becomes pixels here, using the parent's Resources, since the
        // constructors have no Resources to read it from.
        gridView.setHorizontalSpacing(resources.getDimensionPixelSize(horizontalSpacing));
        return viewHolder;
    }

    @Override
    protected void doBind(RowPresenter.ViewHolder rowViewHolder, HorizontalFlowPanelListRow panelListRow, SCRATCHSubscriptionManager rowSubscriptionManager) {
        super.doBind(rowViewHolder, panelListRow, rowSubscriptionManager);
        ListRowPresenter.ViewHolder listRowViewHolder = (ListRowPresenter.ViewHolder) rowViewHolder;
        // This first delegate sets no collection info itself. When asked for node info, it
        // subscribes to the panel's header item count, and each emitted count swaps in a new
        // delegate that fills in collection info from that count.
        ViewCompat.setAccessibilityDelegate(listRowViewHolder.getGridView(), new RecyclerViewAccessibilityDelegate(listRowViewHolder.getGridView()) {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                final HorizontalGridView gridView = (HorizontalGridView) host;

                // Counts are delivered on the UI thread, where the grid's delegate is replaced;
                // the subscription is registered with the row subscription manager.
                panelListRow.panel.getHeaderItemsCount()
                        .observeOn(UiThreadDispatchQueue.newInstance())
                        .subscribe(rowSubscriptionManager, headerItemsCount ->
                                ViewCompat.setAccessibilityDelegate(gridView, new RecyclerViewAccessibilityDelegate(gridView) {
                                    @Override
                                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                        super.onInitializeAccessibilityNodeInfo(host, info);

                                        // -1 means the count is unknown: fall back to the adapter's item count
                                        final Integer actualHeaderItemsCount;
                                        // When the adapter is null, -1 passes through unchanged to
                                        // the checks below.
                                        if (Objects.equals(headerItemsCount, -1) && gridView.getAdapter() != null) {
                                            actualHeaderItemsCount = gridView.getAdapter().getItemCount();
                                        } else {
                                            actualHeaderItemsCount = headerItemsCount;
                                        }

                                        final HorizontalFlowPanel.RowCount rowCount = panelListRow.panel.getRowCount();

                                        // With AUTO no collection info is set, so the node keeps
                                        // only what the base delegate gave it.
                                        if (rowCount != HorizontalFlowPanel.RowCount.AUTO) {
                                            final int columnCount;
                                            final int rowsCount;

                                            // Zero or one item reports -1 rows and -1 columns
                                            // instead of dividing.
                                            if (actualHeaderItemsCount == 0 || actualHeaderItemsCount == 1) {
                                                columnCount = -1;
                                                rowsCount = -1;
                                            } else {
                                                // Division rounds up so a partial column counts. For
                                                // example, 7 items over 3 rows gives 3 columns.
                                                columnCount = (actualHeaderItemsCount + rowCount.intValue - 1) / rowCount.intValue;
                                                // Example: a count of -1, 5 adapter items and a row
                                                // count of 2 give (5 + 2 - 1) / 2 = 3 columns over 2
                                                // rows.
                                                rowsCount = rowCount.intValue;
                                            }

                                            // Reports a non-hierarchical grid with selection mode
                                            // 0, which is CollectionInfoCompat's no-selection
                                            // mode.
                                            info.setCollectionInfo(AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(rowsCount, columnCount, false, 0));
                                        }
                                    }
                                }));
                    }
                });


        // Only a parent that is a View is changed; otherwise neither the accessibility flag nor
        // the background image is set up.
        final ViewParent viewParent = rowViewHolder.view.getParent();
        if (viewParent instanceof View) {
            final View parent = (View) viewParent;
            // Only the parent itself is excluded from accessibility; its children are still
            // reported.
            parent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            final HorizontalFlowPanel horizontalFlowPanel = panelListRow.panel;

            // Waits for the parent's pre-draw so its width and height are known before the image
            // is requested.
            ViewTreeObserverUtils.addFirstPreDrawListener(parent, (width, height) -> {
                // Requests an image wider than the parent by paddingStart; for example, a
                // 1800-pixel-wide parent with 48 pixels of padding requests 1848 pixels by the
                // parent's height.
                horizontalFlowPanel.backgroundImageFlow(width + paddingStart, height)
                        .observeOn(UiThreadDispatchQueue.newInstance())
                        .subscribeWithChildSubscriptionManager(rowSubscriptionManager, (imageFlow, subscriptionManager) -> {
                            // A null emission leaves the current background as it is.
                            if (imageFlow == null) {
                                return;
                            }
                            // The header title view is looked up on each emission and passed to
                            // the binder together with the parent.
                            final TextView headerTextView = rowViewHolder.getHeaderViewHolder().view.findViewById(R.id.dynamic_panel_header_title);
                            // The binder receives the unpadded width, unlike the request above.
                            imageFlowBinder.bindPanelBackgroundImageFlow(width, height, imageFlow, parent, headerTextView);
                        });
            });
        }
    }

    public boolean isStateless() {
        return true;
    }

    @Override
    public boolean isUsingDefaultListSelectEffect() {
        return false;
    }
}
