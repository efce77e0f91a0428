/*
 * Connects the series episode title TextView in an inflated layout to its view holder's field, and
 * clears it again on unbind. The holder reference is released before the field, so calling unbind
 * twice throws instead of silently repeating the work.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class SeriesEpisodeTitleSubSectionViewHolder_ViewBinding implements Unbinder {

    private SeriesEpisodeTitleSubSectionViewHolder target;

    public SeriesEpisodeTitleSubSectionViewHolder_ViewBinding(SeriesEpisodeTitleSubSectionViewHolder target, View source) {
        this.target = target;
        // Fails if the layout has no TextView with this id, and the quoted field name goes into
        // the error message.
        target.seriesEpisodeTitle = Utils.findRequiredViewAsType(source, R.id.series_episode_title, "field 'seriesEpisodeTitle'", TextView.class);
    }

    @Override
    public void unbind() {

        SeriesEpisodeTitleSubSectionViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulled first so that a repeated unbind takes the exception path above.
        this.target = null;

        target.seriesEpisodeTitle = null;
    }
}
