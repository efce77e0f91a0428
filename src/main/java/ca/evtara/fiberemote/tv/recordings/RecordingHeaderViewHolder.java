/*
 * Holds the title TextView of a header row, filled by its ViewBinding class from the id given in
 * the BindView annotation.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import ca.virginmobile.tv.android.R;

class RecordingHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title)
    TextView titleView;

    protected RecordingHeaderViewHolder() {
        super(null);
    }
}
