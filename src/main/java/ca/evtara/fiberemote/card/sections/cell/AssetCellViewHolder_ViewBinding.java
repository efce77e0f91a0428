/*
 * Connects an AssetCellViewHolder to the views of its item layout and later disconnects them: the
 * constructor assigns all five view fields by ID, and unbind nulls them again and may be called
 * only once.
 */
package ca.evtara.fiberemote.card.sections.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.virginmobile.tv.android.R;

public class AssetCellViewHolder_ViewBinding implements Unbinder
{
    private AssetCellViewHolder target;

    public AssetCellViewHolder_ViewBinding(AssetCellViewHolder target, View source)
    {
        this.target = target;

        // Each lookup throws if the ID is absent from the source view or the view is not of the
        // given class, so a layout missing any of these views fails at construction.
        target.channelArtwork = Utils.findRequiredViewAsType(source, R.id.channel_artwork, "field 'channelArtwork'", ArtworkView.class);
        target.artwork = Utils.findRequiredViewAsType(source, R.id.artwork, "field 'artwork'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
        target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
        target.text2 = Utils.findRequiredViewAsType(source, butterknife.R.id.text2, "field 'text2'", TextView.class);
    }

    @Override
    public void unbind()
    {
        AssetCellViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.channelArtwork = null;
        target.artwork = null;
        target.title = null;
        target.text1 = null;
        target.text2 = null;
    }
}
