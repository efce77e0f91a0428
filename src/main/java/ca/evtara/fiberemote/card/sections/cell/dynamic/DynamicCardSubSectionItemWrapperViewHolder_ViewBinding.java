/*
 * Wires a DynamicCardSubSectionItemWrapperViewHolder to its inflated layout through ButterKnife's
 * Unbinder contract. The constructor fills the holder's eight view fields from the source view and
 * four pixel dimensions from the source's resources. unbind later drops the view references again.
 * The constructor must run once per holder before the holder reads any of those fields, and unbind
 * may run only once after it.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.virginmobile.tv.android.R;

public class DynamicCardSubSectionItemWrapperViewHolder_ViewBinding implements Unbinder {
  private DynamicCardSubSectionItemWrapperViewHolder target;

  public DynamicCardSubSectionItemWrapperViewHolder_ViewBinding(DynamicCardSubSectionItemWrapperViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is absent under source or the found view is not of the given
    // class; the quoted field name only labels that error.
    target.root = Utils.findRequiredViewAsType(source, R.id.item_cell_item, "field 'root'", ViewGroup.class);
    target.channelSection = Utils.findRequiredViewAsType(source, R.id.channel_info_group, "field 'channelSection'", Group.class);
    target.channelArtwork = Utils.findRequiredViewAsType(source, R.id.channel_logo, "field 'channelArtwork'", ArtworkView.class);
    target.channelNumber = Utils.findRequiredViewAsType(source, R.id.channel_number, "field 'channelNumber'", TextView.class);
    target.artwork = Utils.findRequiredViewAsType(source, R.id.artwork, "field 'artwork'", ImageView.class);
    target.statesContainer = Utils.findRequiredViewAsType(source, R.id.states_container, "field 'statesContainer'", ViewGroup.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.subtitlesContainer = Utils.findRequiredViewAsType(source, R.id.subtitles_container, "field 'subtitlesContainer'", ViewGroup.class);

    // Sizes are read from the source view's context, so they follow that context's configuration,
    // and getDimensionPixelSize rounds each one to whole pixels.
    Resources resources = source.getContext().getResources();
    target.channelLogoWidth = resources.getDimensionPixelSize(R.dimen.dynamic_item_channel_logo_width);
    target.channelLogoHeight = resources.getDimensionPixelSize(R.dimen.dynamic_item_channel_logo_height);
    target.artworkWidth = resources.getDimensionPixelSize(R.dimen.dynamic_item_artwork_container_width);
    target.artworkHeight = resources.getDimensionPixelSize(R.dimen.dynamic_item_artwork_container_height);
  }

  @Override
  public void unbind() {
    // Nulling this.target before clearing the fields makes a second unbind throw instead of
    // repeating; the four int sizes stay set because they hold no view.
    DynamicCardSubSectionItemWrapperViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.channelSection = null;
    target.channelArtwork = null;
    target.channelNumber = null;
    target.artwork = null;
    target.statesContainer = null;
    target.title = null;
    target.subtitlesContainer = null;
  }
}
