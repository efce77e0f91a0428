/*
 * Fills the card's view fields from an inflated view tree and resolves two dimensions into pixels.
 * Each view is looked up by id as optional, so a layout without that id leaves the field null
 * instead of failing. unbind clears only the view fields and leaves the pixel sizes set. It may be
 * called once, and a second call throws IllegalStateException.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ContentItemCardView_ViewBinding implements Unbinder {
    private ContentItemCardView target;

    public ContentItemCardView_ViewBinding(ContentItemCardView target, View source) {
        this.target = target;

        // The quoted string names the field in the error message if a view is found but has the
        // wrong type.
        target.overlayGradient = Utils.findOptionalViewAsType(source, R.id.overlay_gradient, "field 'overlayGradient'", ImageView.class);
        target.artwork = Utils.findOptionalViewAsType(source, R.id.artwork, "field 'artwork'", ImageView.class);
        target.marker = Utils.findOptionalViewAsType(source, R.id.marker, "field 'marker'", ImageView.class);
        target.textMarker = Utils.findOptionalViewAsType(source, R.id.text_marker, "field 'textMarker'", TextView.class);
        target.providerArtwork = Utils.findOptionalViewAsType(source, R.id.provider_poster_artwork, "field 'providerArtwork'", ImageView.class);
        target.providerText = Utils.findOptionalViewAsType(source, R.id.provider_poster_text, "field 'providerText'", TextView.class);
        target.textPlaceholder = Utils.findOptionalViewAsType(source, R.id.text_placeholder, "field 'textPlaceholder'", TextView.class);

        Context context = source.getContext();
        Resources resources = context.getResources();
        target.largeHeight = resources.getDimensionPixelSize(R.dimen.content_item_sdtv_large_height);
        target.roundedCornerRadius = resources.getDimensionPixelSize(R.dimen.lb_rounded_rect_corner_radius);
    }

    @Override
    public void unbind() {
        ContentItemCardView target = this.target;
        // The target is cleared before the fields, so a repeat call is detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.overlayGradient = null;
        target.artwork = null;
        target.marker = null;
        target.textMarker = null;
        target.providerArtwork = null;
        target.providerText = null;
        target.textPlaceholder = null;
    }
}
