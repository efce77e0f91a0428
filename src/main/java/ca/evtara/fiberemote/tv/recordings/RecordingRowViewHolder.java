/*
 * Holds the title and subtitle TextViews of a recording row, both set by the matching ViewBinding
 * class from the annotated ids.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import ca.virginmobile.tv.android.R;

class RecordingRowViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.subtitle)
    TextView subtitleView;

    protected RecordingRowViewHolder() {
        super(null);
    }
}
