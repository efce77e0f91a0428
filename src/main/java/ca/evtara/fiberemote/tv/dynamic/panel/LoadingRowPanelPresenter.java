/*
 * Presents a loading row panel as an inflated placeholder layout. Binding only stores the panel
 * taken from the LoadingRowPanelRow in the view holder. The panel's attach() subscription starts
 * later, when the view is attached to the window, and goes on the subscription manager that
 * BasePresenter hands to that callback. bindViewHolder must therefore run before
 * onViewAttachedToWindow, or bind has no panel to attach.
 */
package ca.evtara.fiberemote.tv.dynamic.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.leanback.widget.Presenter;

import butterknife.ButterKnife;

import ca.evtara.fiberemote.dynamic.page.panel.model.LoadingRowPanel;
import ca.evtara.fiberemote.tv.BasePresenter;
import ca.evtara.fiberemote.uitree.UITreeQueue;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class LoadingRowPanelPresenter extends BasePresenter {

    public LoadingRowPanelPresenter(SCRATCHSubscriptionManager masterSubscriptionManager,
                                    UITreeQueue parentQueue) {
        super(masterSubscriptionManager, parentQueue);
    }

    @NonNull
    @Override
    public LoadingRowPanelPresenter.ViewHolder doCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the list adds the view itself; the parent is passed only
        // so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_tv_loading_panel, parent, false);
        return new LoadingRowPanelPresenter.ViewHolder(view);
    }

    @Override
    protected void bindViewHolder(Presenter.ViewHolder rowHeaderViewHolder, Object item, SCRATCHSubscriptionManager subscriptionManager) {
        // The item must be a LoadingRowPanelRow, or this cast throws ClassCastException.
        LoadingRowPanel loadingRowPanel = ((LoadingRowPanelRow) item).getPanel();
        ((ViewHolder) rowHeaderViewHolder).setLoadingRowPanel(loadingRowPanel);
    }

    /**
     * Attaching is deferred to window attachment, so only views actually on screen keep the panel
     * attached.
     */
    @Override
    protected void onViewAttachedToWindow(Presenter.ViewHolder holder, SCRATCHSubscriptionManager subscriptionManager) {
        ((ViewHolder) holder).bind(subscriptionManager);
    }

    /**
     * Keeps the panel between bind and window attachment, since the attach callback receives only
     * the holder.
     */
    static class ViewHolder extends Presenter.ViewHolder {
        private LoadingRowPanel loadingRowPanel;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(SCRATCHSubscriptionManager subscriptionManager) {
            // Requires setLoadingRowPanel to have run; the attach result is cancelled together
            // with the given manager.
            subscriptionManager.add(loadingRowPanel.attach());
        }

        void setLoadingRowPanel(LoadingRowPanel loadingRowPanel) {
            this.loadingRowPanel = loadingRowPanel;
        }
    }

}
