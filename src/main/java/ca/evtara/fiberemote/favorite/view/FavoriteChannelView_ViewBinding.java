/*
 * Wires the FavoriteChannelView fields to its child views by id, and clears them again on unbind.
 * Each lookup fails at once if a required view is missing or has the wrong type, so a layout
 * mismatch shows up during binding rather than later as a null field.
 */
package ca.evtara.fiberemote.favorite.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class FavoriteChannelView_ViewBinding implements Unbinder
{
    /**
     * The bound view. A null value means unbind has already run.
     */
    private FavoriteChannelView target;

    public FavoriteChannelView_ViewBinding(FavoriteChannelView target, View source)
    {
        this.target = target;

        // The string names the field in the error raised when the id is missing from the layout or
        // holds a different view type.
        target.channelNumberView = Utils.findRequiredViewAsType(source, R.id.favorite_channel_number, "field 'channelNumberView'", TextView.class);
        target.channelLogoView = Utils.findRequiredViewAsType(source, R.id.favorite_channel_logo, "field 'channelLogoView'", ImageView.class);
        target.channelCallsignView = Utils.findRequiredViewAsType(source, R.id.favorite_channel_callsign, "field 'channelCallsignView'", TextView.class);
        target.markerImageView = Utils.findRequiredViewAsType(source, R.id.cell_marker, "field 'markerImageView'", ImageView.class);
        target.artworkLayout = Utils.findRequiredViewAsType(source, R.id.artwork_layout, "field 'artworkLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        FavoriteChannelView target = this.target;
        // A second unbind is an error, not a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so any later unbind call fails
        // the check above.
        this.target = null;

        // Nulling the fields lets the child views be released along with the layout.
        target.channelNumberView = null;
        target.channelLogoView = null;
        target.channelCallsignView = null;
        target.markerImageView = null;
        target.artworkLayout = null;
    }
}
