/*
 * Binds the four views of the card background fragment to its fields when constructed and clears
 * them on unbind, so the fragment must not use them after unbinding.
 */
package ca.evtara.fiberemote.tv.card.revamp;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public final class CardTvBackgroundFragment_ViewBinding implements Unbinder
{
    private CardTvBackgroundFragment target;

    public CardTvBackgroundFragment_ViewBinding(CardTvBackgroundFragment target, View view)
    {
        this.target = target;

        // Each lookup fails at once if the id is missing from the view tree, and the quoted text
        // names the field in that error; the typed lookups also check that the view is an
        // ImageView.
        target.root = Utils.findRequiredView(view, R.id.fragment_card_tv_background, "field 'root'");
        target.artwork = Utils.findRequiredViewAsType(view, R.id.card_background_artwork, "field 'artwork'", ImageView.class);
        target.blurredArtwork = Utils.findRequiredViewAsType(view, R.id.card_background_artwork_blurred, "field 'blurredArtwork'", ImageView.class);
        target.gradient = Utils.findRequiredViewAsType(view, R.id.card_background_gradient, "field 'gradient'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        CardTvBackgroundFragment target = this.target;
        // The stored target is cleared after the first unbind, so a second call throws here
        // instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.artwork = null;
        target.blurredArtwork = null;
        target.gradient = null;
    }
}
