/*
 * Flow panel holder that shows a series' season episodes as a vertical list inside the page. Its
 * content reaches the list only through the adapter it builds from the panel and installs with
 * setAdapter. doBind, doUnbind and the content and empty-state hooks add nothing. The list's
 * layout is configured once in the constructor, so every bind reuses the same RecyclerView setup.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.SeriesSeasonEpisodesFlowPanel;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.DynamicItemListPageDataAdapter;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.DynamicItemPageDataAdapter;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class SeriesSeasonEpisodesFlowPanelViewHolder extends FlowPanelViewHolder<SeriesSeasonEpisodesFlowPanel>
{
    @BindView(R.id.view_holder_series_season_episodes_flow_panel)
    RecyclerView recyclerView;

    /**
     * Kept so it can be passed on to each new list adapter.
     */
    private final ImageFlowBinder imageFlowBinder;

    public static SeriesSeasonEpisodesFlowPanelViewHolder newInstance(ViewGroup parent, ImageFlowBinder imageFlowBinder)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_series_season_episodes_flow_panel, parent, false);
        return new SeriesSeasonEpisodesFlowPanelViewHolder(view, imageFlowBinder);
    }

    public SeriesSeasonEpisodesFlowPanelViewHolder(View itemView, ImageFlowBinder imageFlowBinder)
    {
        super(itemView);
        this.imageFlowBinder = imageFlowBinder;

        Context context = itemView.getContext();
        // A vertical list. Fixed size tells RecyclerView that adapter changes do not alter its own
        // size, and disabling nested scrolling keeps it out of the enclosing page's nested
        // scrolling.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void doBind(SeriesSeasonEpisodesFlowPanel panel, SCRATCHSubscriptionManager bindSubscriptionManager,
                          NavigationService navigationService)
    {
        //NOOP
    }

    @Override
    protected void doUnbind()
    {
        //NOOP
    }

    /**
     * This layout has no separate content or empty views, so switching between them does nothing.
     */
    @Override
    protected void showContent()
    {
        //NOOP
    }

    @Override
    protected void showEmptyInfo()
    {
        //NOOP
    }

    @Override
    protected void setAdapter(DynamicItemPageDataAdapter dynamicItemPageDataAdapter)
    {
        // Installs the adapter built by getDynamicItemPageDataAdapter. Replacing the adapter drops
        // the previous panel's items from the list.
        recyclerView.setAdapter(dynamicItemPageDataAdapter);
    }

    @Override
    protected DynamicItemPageDataAdapter getDynamicItemPageDataAdapter(SeriesSeasonEpisodesFlowPanel flowPanel,
                                                                       SCRATCHSubscriptionManager subscriptionManager)
    {
        // A list-style adapter for the episode rows, built from the panel, the given subscription
        // manager and the view's resources.
        return new DynamicItemListPageDataAdapter(flowPanel, subscriptionManager, recyclerView.getResources(), imageFlowBinder);
    }
}
