/*
 * Gives typed access to the banner item layout: a CardView root with artwork, background, marker
 * and overlay gradient images, a placeholder text and a text marker. inflate creates the layout
 * and hands it to bind. bind resolves the six children in a fixed order and builds the binding
 * only when all of them exist; otherwise it throws with the first missing id. getRoot and
 * viewHolderBannerItem return the same CardView.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import ca.virginmobile.tv.android.R;

public final class ViewHolderBannerItemBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView artwork;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView marker;

  @NonNull
  public final ImageView overlayGradient;

  @NonNull
  public final AppCompatTextView placeholderText;

  @NonNull
  public final TextView textMarker;

  /**
   * Not a looked-up child: bind fills it with the root itself cast to CardView, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final CardView viewHolderBannerItem;

  private ViewHolderBannerItemBinding(@NonNull CardView rootView, @NonNull ImageView artwork,
      @NonNull ImageView background, @NonNull ImageView marker,
      @NonNull ImageView overlayGradient, @NonNull AppCompatTextView placeholderText,
      @NonNull TextView textMarker, @NonNull CardView viewHolderBannerItem) {
    this.rootView = rootView;
    this.artwork = artwork;
    this.background = background;
    this.marker = marker;
    this.overlayGradient = overlayGradient;
    this.placeholderText = placeholderText;
    this.textMarker = textMarker;
    this.viewHolderBannerItem = viewHolderBannerItem;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only supplies layout params; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.view_holder_banner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderBannerItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.artwork;
      // The six lookups run in declaration order, so when several views are missing the exception
      // names the earliest one in this sequence, for example artwork before background.
      ImageView artwork = ViewBindings.findChildViewById(rootView, id);
      if (artwork == null) {
        break missingId;
      }

      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.marker;
      ImageView marker = ViewBindings.findChildViewById(rootView, id);
      if (marker == null) {
        break missingId;
      }

      id = R.id.overlay_gradient;
      ImageView overlayGradient = ViewBindings.findChildViewById(rootView, id);
      if (overlayGradient == null) {
        break missingId;
      }

      id = R.id.placeholder_text;
      // The lookup is generic, so a view with this id that is not an AppCompatTextView fails here
      // with ClassCastException, not with the missing-view exception.
      AppCompatTextView placeholderText = ViewBindings.findChildViewById(rootView, id);
      if (placeholderText == null) {
        break missingId;
      }

      id = R.id.text_marker;
      TextView textMarker = ViewBindings.findChildViewById(rootView, id);
      if (textMarker == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CardView, even after every child lookup has
      // succeeded.
      CardView viewHolderBannerItem = (CardView) rootView;

      return new ViewHolderBannerItemBinding((CardView) rootView, artwork, background, marker,
          overlayGradient, placeholderText, textMarker, viewHolderBannerItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
