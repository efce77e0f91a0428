/*
 * Presents a row as one inflated footer layout, with no header presenter and the select effect
 * turned off so the row is not dimmed on selection.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.RowPresenter;

import ca.virginmobile.tv.android.R;

public class RecordingsEpisodeFooterPresenter extends RowPresenter {

    public RecordingsEpisodeFooterPresenter() {
        setHeaderPresenter(null);
        setSelectEffectEnabled(false);
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_recording_episode_footer_tv, parent, false);
        return new ViewHolder(v);
    }
}
