/*
 * Generated ButterKnife binding for the episodes holder: it sets the nested list field from the
 * inflated view and clears it on unbind.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class SeriesSeasonEpisodesFlowPanelViewHolder_ViewBinding implements Unbinder
{
    private SeriesSeasonEpisodesFlowPanelViewHolder target;

    public SeriesSeasonEpisodesFlowPanelViewHolder_ViewBinding(SeriesSeasonEpisodesFlowPanelViewHolder target, View source)
    {
        this.target = target;

        // A required lookup, so inflating a layout that lacks this id fails here with an
        // exception.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.view_holder_series_season_episodes_flow_panel, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
        SeriesSeasonEpisodesFlowPanelViewHolder target = this.target;
        // A second unbind throws, since the first one clears the target reference.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
    }
}
