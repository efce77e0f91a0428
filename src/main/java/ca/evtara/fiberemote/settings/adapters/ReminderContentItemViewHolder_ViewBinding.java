/*
 * Connects the seven reminder-row fields of ReminderContentItemViewHolder to their views by id in
 * the ButterKnife style: two image views, three text views, the channel artwork view and the
 * delete button. Each lookup checks the view's type, and unbind clears all seven fields.
 */
package ca.evtara.fiberemote.settings.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.evtara.fiberemote.view.TintedStateButton;
import ca.virginmobile.tv.android.R;

public class ReminderContentItemViewHolder_ViewBinding implements Unbinder {
  private ReminderContentItemViewHolder target;

  public ReminderContentItemViewHolder_ViewBinding(ReminderContentItemViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the row has no view with that id or the view is not of the
    // requested class.
    target.programArtworkView = Utils.findRequiredViewAsType(source, R.id.program_artwork, "field 'programArtworkView'", ImageView.class);
    target.programArtworkBackgroundView = Utils.findRequiredViewAsType(source, R.id.program_artwork_background, "field 'programArtworkBackgroundView'", ImageView.class);
    target.textPlaceHolder = Utils.findRequiredViewAsType(source, R.id.text_placeholder, "field 'textPlaceHolder'", TextView.class);
    target.channelArtworkView = Utils.findRequiredViewAsType(source, R.id.channel_artwork, "field 'channelArtworkView'", ArtworkView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.scheduledTime = Utils.findRequiredViewAsType(source, R.id.scheduled_time, "field 'scheduledTime'", TextView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'deleteButton'", TintedStateButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReminderContentItemViewHolder target = this.target;
    // A second unbind call throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so none keeps a view reference after
    // unbinding.
    target.programArtworkView = null;
    target.programArtworkBackgroundView = null;
    target.textPlaceHolder = null;
    target.channelArtworkView = null;
    target.title = null;
    target.scheduledTime = null;
    target.deleteButton = null;
  }
}
