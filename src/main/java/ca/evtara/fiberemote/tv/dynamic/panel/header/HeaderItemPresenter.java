/*
 * Shows the header of a horizontal-flow panel row as a title with an optional link, dimmed until
 * the row is selected. onCreateViewHolder inflates the header layout at half opacity.
 * doBindRowHeaderViewHolder casts the row's header item and passes it to ViewHolder.bind, which
 * sets the title text and content description and, when the layout has a link view, subscribes to
 * the panel's link on the UI thread. onUnbindViewHolder clears the texts so a recycled view shows
 * nothing stale, and onSelectLevelChanged scales opacity with selection.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.tv.dynamic.panel.BaseRowHeaderPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.hflow.HorizontalFlowPanelHeaderItem;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.hflow.HorizontalFlowPanelListRow;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class HeaderItemPresenter extends BaseRowHeaderPresenter<HorizontalFlowPanelListRow> {

    public HeaderItemPresenter(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super(subscriptionManager);
    }

    @Override
    protected void doBindRowHeaderViewHolder(RowHeaderPresenter.ViewHolder viewHolder,
                                             HorizontalFlowPanelListRow horizontalFlowPanelListRow,
                                             @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        // The row's header item must be a HorizontalFlowPanelHeaderItem, or this cast throws
        // ClassCastException.
        final HorizontalFlowPanelHeaderItem headerItem = (HorizontalFlowPanelHeaderItem) horizontalFlowPanelListRow.getHeaderItem();
        ((HeaderItemPresenter.ViewHolder) viewHolder).bind(headerItem, masterSubscriptionManager);
    }

    @Override
    public HeaderItemPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.icon_header_item, parent, false);
        // Starting at 0.5 matches onSelectLevelChanged at select level 0, so an unselected header
        // looks the same before and after its first select-level change.
        view.setAlpha(0.5F);
        return new HeaderItemPresenter.ViewHolder(view);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        super.onUnbindViewHolder(viewHolder);
        ((HeaderItemPresenter.ViewHolder) viewHolder).unbind();
    }

    @Override
    protected void onSelectLevelChanged(RowHeaderPresenter.ViewHolder vh) {
        // Maps select level linearly onto opacity: level 0 gives 0.5, level 0.5 gives 0.75, and
        // level 1 gives fully opaque 1.0.
        vh.view.setAlpha(0.5F + vh.getSelectLevel() * 0.5F);
    }

    public static class ViewHolder extends RowHeaderPresenter.ViewHolder {

        @BindView(R.id.dynamic_panel_header_title)
        TextView title;

        @BindView(R.id.dynamic_panel_header_link)
        @Nullable
        TextView headerLink;

        public ViewHolder(View view) {
            super(view);
            // Fills title and headerLink from the view; headerLink is left null when the inflated
            // layout has no link view.
            ButterKnife.bind(this, view);
        }

        public void bind(HorizontalFlowPanelHeaderItem horizontalFlowPanelHeaderItem, SCRATCHSubscriptionManager subscriptionManager) {
            ViewHelper.setTextOrGone(title, horizontalFlowPanelHeaderItem.panel.getTitle());
            AccessibleBinder.bindContentDescription(horizontalFlowPanelHeaderItem.panel.accessibleDescription(), title, subscriptionManager);
            if (headerLink != null) {
                // The link arrives asynchronously, and observeOn moves each emission onto the UI
                // thread before the TextView is touched. Each emission is bound with a child
                // subscription manager created under subscriptionManager.
                horizontalFlowPanelHeaderItem.panel.headerLink()
                        .observeOn(UiThreadDispatchQueue.newInstance())
                        .subscribeWithChildSubscriptionManager(subscriptionManager, (metaLinkEx, subscriptionManager1) ->
                                MetaViewBinderTextViewKt.bindMetaLinkEx(MetaViewBinder.INSTANCE, headerLink, metaLinkEx, subscriptionManager1)
                        );
            }
        }

        public void unbind() {
            // Clears the text and spoken description that bind set, so a recycled holder does not
            // briefly show the previous panel's header.
            title.setText(null);
            title.setContentDescription(null);
            if (headerLink != null) {
                headerLink.setText(null);
            }
        }

    }
}
