/*
 * Keeps panel-page headers fully opaque at all times. onCreateViewHolder overrides the parent's
 * 0.5 starting alpha with 1, and the empty onSelectLevelChanged stops selection from changing
 * opacity; binding and unbinding are inherited unchanged.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.header;

import android.view.ViewGroup;

import androidx.leanback.widget.RowHeaderPresenter;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class PanelsPageHeaderItemPresenter extends HeaderItemPresenter {

    public PanelsPageHeaderItemPresenter(SCRATCHSubscriptionManager subscriptionManager) {
        super(subscriptionManager);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewHolder vh = super.onCreateViewHolder(parent);
        vh.view.setAlpha(1F);
        return vh;
    }

    @Override
    protected void onSelectLevelChanged(RowHeaderPresenter.ViewHolder vh) {

    }
}
