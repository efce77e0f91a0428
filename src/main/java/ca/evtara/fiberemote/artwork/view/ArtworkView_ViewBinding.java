/*
 * Fills ArtworkView's three child fields with views found by id in the given source, and clears
 * them on unbind. findRequiredViewAsType fails when a view is missing or has the wrong type, and
 * its message names the field.
 */
package ca.evtara.fiberemote.artwork.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ArtworkView_ViewBinding implements Unbinder {
  private ArtworkView target;

  public ArtworkView_ViewBinding(ArtworkView target, View source) {
    this.target = target;

    target.logo = Utils.findRequiredViewAsType(source, R.id.artwork_logo, "field 'logo'", AppCompatImageView.class);
    target.placeHolderText = Utils.findRequiredViewAsType(source, R.id.artwork_placeholder, "field 'placeHolderText'", TextView.class);
    target.imagePlaceHolder = Utils.findRequiredViewAsType(source, R.id.image_placeholder, "field 'imagePlaceHolder'", ImageView.class);
  }

  @Override
  public void unbind() {
    ArtworkView target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.placeHolderText = null;
    target.imagePlaceHolder = null;
  }
}
