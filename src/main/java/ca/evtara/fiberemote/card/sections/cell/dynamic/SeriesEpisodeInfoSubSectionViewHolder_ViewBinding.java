/*
 * Connects the series episode info TextView in an inflated layout to the matching field of its
 * view holder, and later clears that field. The constructor looks the view up once. unbind drops
 * the holder reference before clearing the field, so a second call throws instead of repeating.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class SeriesEpisodeInfoSubSectionViewHolder_ViewBinding implements Unbinder {

    private SeriesEpisodeInfoSubSectionViewHolder target;

    public SeriesEpisodeInfoSubSectionViewHolder_ViewBinding(SeriesEpisodeInfoSubSectionViewHolder target, View source) {
        this.target = target;
        // If the layout has no TextView with this id, the lookup fails, and the quoted field name
        // appears in the error message.
        target.seriesEpisodeInfo = Utils.findRequiredViewAsType(source, R.id.series_episode_info, "field 'seriesEpisodeInfo'", TextView.class);
    }

    @Override
    public void unbind() {

        SeriesEpisodeInfoSubSectionViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared first so that any later unbind call finds null and hits the exception above.
        this.target = null;

        target.seriesEpisodeInfo = null;
    }
}
