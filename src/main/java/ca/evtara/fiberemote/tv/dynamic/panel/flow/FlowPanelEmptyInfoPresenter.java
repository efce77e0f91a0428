/*
 * Creates and binds the views that show a flow panel's empty-state info in a Leanback list.
 * Binding hands the item and the presenter-wide subscription manager to the view, and unbinding
 * lets the view release what it set up.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.flow;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanelEmptyInfo;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FlowPanelEmptyInfoPresenter extends Presenter {
    /**
     * Shared by every view this presenter binds. It is passed in rather than created here, so its
     * owner decides when those bindings end.
     */
    private final SCRATCHSubscriptionManager subscriptionManager;

    public FlowPanelEmptyInfoPresenter(SCRATCHSubscriptionManager subscriptionManager) {
        this.subscriptionManager = subscriptionManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = new FlowPanelEmptyInfoView(parent.getContext());
        // Width is the parent's width less the dock end padding; for example, a 1920 px parent
        // with 100 px padding gives a 1820 px view. Height fills the parent.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                parent.getWidth() - parent.getResources().getDimensionPixelSize(R.dimen.browse_headers_dock_padding_end),
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        FlowPanelEmptyInfoView view = (FlowPanelEmptyInfoView) viewHolder.view;
        // Items must be FlowPanelEmptyInfo; any other type fails here with a ClassCastException.
        FlowPanelEmptyInfo flowPanelEmptyInfo = (FlowPanelEmptyInfo) item;
        view.bind(flowPanelEmptyInfo, subscriptionManager);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        FlowPanelEmptyInfoView view = (FlowPanelEmptyInfoView) viewHolder.view;
        view.unbind();
    }
}
