/*
 * Holder for a placeholder row that only inflates the loading layout; it holds no subscriptions or
 * adapter, so binding and unbinding leave the view unchanged.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.dynamic.page.panel.model.LoadingRowPanel;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class LoadingRowPanelViewHolder extends PanelViewHolder<LoadingRowPanel> {

    /**
     * Inflated with attachToRoot false; the parent list attaches the returned view itself.
     */
    public static LoadingRowPanelViewHolder newInstance(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_loading_panel, parent, false);
        return new LoadingRowPanelViewHolder(rootView);
    }

    public LoadingRowPanelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void doBind(LoadingRowPanel panel, SCRATCHSubscriptionManager holderSubscriptionManager, NavigationService navigationService) {
        // No adapter to specifically bind here
    }

    @Override
    protected void doUnbind() {
        // No adapter to specifically unbind here
    }
}
