/*
 * Looks up the channel row's child views by id inside the source view and stores them on the
 * target TvEpgChannelView, along with the guide corner radius read in pixels from resources.
 * unbind later clears those view fields so the target stops holding them.
 */
package ca.evtara.fiberemote.tv.guide;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class TvEpgChannelView_ViewBinding implements Unbinder {
  private TvEpgChannelView target;

  public TvEpgChannelView_ViewBinding(TvEpgChannelView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the source or the view found is not of
    // the requested class, so a layout change surfaces at bind time.
    target.infoContainer = Utils.findRequiredViewAsType(source, R.id.info_container, "field 'infoContainer'", ViewGroup.class);
    target.callSign = Utils.findRequiredViewAsType(source, R.id.epg_channel_call_sign, "field 'callSign'", TextView.class);
    target.artworkView = Utils.findRequiredViewAsType(source, R.id.channel_artwork, "field 'artworkView'", ImageView.class);
    target.channelNumber = Utils.findRequiredViewAsType(source, R.id.epg_channel_number, "field 'channelNumber'", TextView.class);
    target.favicon = Utils.findRequiredViewAsType(source, R.id.favicon, "field 'favicon'", ImageView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.cornerRadius = res.getDimensionPixelSize(R.dimen.epg_corner_radius);
  }

  @Override
  public void unbind() {
    TvEpgChannelView target = this.target;
    // A second unbind fails here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoContainer = null;
    target.callSign = null;
    target.artworkView = null;
    target.channelNumber = null;
    // cornerRadius is a plain int, so it is left as it is.
    target.favicon = null;
  }
}
