/*
 * Base presenter for panel list rows that draws each row as a horizontal grid with item animations
 * off and a larger view cache. On each bind it creates a fresh subscription manager for the
 * holder, attaches the panel, and lets the subclass bind through doBind. It then binds
 * test-automation and accessibility data to the row's parent view, all on that same manager. The
 * manager is registered with the master manager and kept per holder, so a rebind or unbind cancels
 * the previous one first.
 */
package ca.evtara.fiberemote.tv.dynamic.panel;

import android.view.View;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinder;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PanelPresenter<T extends PanelListRow> extends ListRowPresenter {

    private final SCRATCHSubscriptionManager masterSubscriptionManager;
    /**
     * Maps each bound row holder to its live subscription manager, so its next bind or unbind can
     * cancel it.
     */
    private final Map<RowPresenter.ViewHolder, SCRATCHSubscriptionManager> subscriptionManagerMap = new LinkedHashMap<>();

    protected PanelPresenter(SCRATCHSubscriptionManager masterSubscriptionManager) {
        super();
        this.masterSubscriptionManager = masterSubscriptionManager;
    }

    public PanelPresenter(SCRATCHSubscriptionManager masterSubscriptionManager, int focusZoomFactor) {
        super(focusZoomFactor);
        this.masterSubscriptionManager = masterSubscriptionManager;
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        // Only a ListRowPresenter.ViewHolder exposes the grid view, so other holders get only the
        // default setup.
        if (holder instanceof ListRowPresenter.ViewHolder) {
            ListRowPresenter.ViewHolder listRowViewHolder = (ListRowPresenter.ViewHolder) holder;
            // No item animations
            listRowViewHolder.getGridView().setItemAnimator(null);

            // Keeps up to 30 off-screen item views ready for reuse before they are recycled, at
            // the cost of memory.
            listRowViewHolder.getGridView().setItemViewCacheSize(30);
            listRowViewHolder.getGridView().setDrawingCacheEnabled(true);
            listRowViewHolder.getGridView().setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // Disabling clipping lets items draw outside the grid and its padding, for example
            // when zoomed on focus.
            listRowViewHolder.getGridView().setClipChildren(false);
            listRowViewHolder.getGridView().setClipToPadding(false);
        }
    }

    @Override
    protected final void onBindRowViewHolder(final RowPresenter.ViewHolder panelRowViewHolder, Object panelRow) {
        // The leanback row is bound first, so the grid and header already exist when doBind runs.
        super.onBindRowViewHolder(panelRowViewHolder, panelRow);
        PanelListRow<?> panelListRow = ((PanelListRow<?>) panelRow);

        // Cancels the subscriptions from any earlier bind of this holder, because recycled holders
        // can be rebound without an unbind.
        SCRATCHCancelableUtil.safeCancel(subscriptionManagerMap.remove(panelRowViewHolder));

        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        // The panel's attach result goes on the holder's manager, so it ends with the rest of this
        // binding.
        subscriptionManager.add(panelListRow.panel.attach());

        //noinspection unchecked
        doBind(panelRowViewHolder, (T) panelListRow, subscriptionManager);

        // Both binders use the row view's parent, which is cast to View, and register their
        // subscriptions on the same manager.
        AutomationTestableBinder.bindAutomationTestable(panelListRow.panel, (View) panelRowViewHolder.view.getParent(), subscriptionManager);
        AccessibleBinder.bindAccessible(panelListRow.panel, (View) panelRowViewHolder.view.getParent(), subscriptionManager);

        masterSubscriptionManager.add(subscriptionManager);
        subscriptionManagerMap.put(panelRowViewHolder, subscriptionManager);
    }

    /**
     * Final so the cancel-before-unbind order cannot be bypassed; subclasses customize only
     * through doBind.
     */
    @Override
    protected final void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        SCRATCHCancelableUtil.safeCancel(subscriptionManagerMap.remove(holder));
        super.onUnbindRowViewHolder(holder);
    }

    /**
     * Subclasses register their subscriptions on the given manager so they are cancelled on rebind
     * or unbind.
     */
    protected abstract void doBind(RowPresenter.ViewHolder holder, T panel, SCRATCHSubscriptionManager subscriptionManager);
}
