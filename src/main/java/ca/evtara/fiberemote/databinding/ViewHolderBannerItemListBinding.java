/*
 * Gives typed access to the list variant of the banner item layout. Its FrameLayout root holds an
 * artwork container FrameLayout plus the same artwork, background, marker and overlay gradient
 * images, placeholder text and text marker. inflate creates the layout and passes it to bind. bind
 * resolves the seven children in a fixed order and builds the binding only once all exist,
 * otherwise throwing with the first missing id. viewHolderBannerItem and getRoot give the same
 * FrameLayout.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import ca.virginmobile.tv.android.R;

public final class ViewHolderBannerItemListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView artwork;

  /**
   * Resolved by id like the other children, unlike viewHolderBannerItem, which is the root itself.
   */
  @NonNull
  public final FrameLayout artworkContainer;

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

  @NonNull
  public final FrameLayout viewHolderBannerItem;

  private ViewHolderBannerItemListBinding(@NonNull FrameLayout rootView, @NonNull ImageView artwork,
      @NonNull FrameLayout artworkContainer, @NonNull ImageView background,
      @NonNull ImageView marker, @NonNull ImageView overlayGradient,
      @NonNull AppCompatTextView placeholderText, @NonNull TextView textMarker,
      @NonNull FrameLayout viewHolderBannerItem) {
    this.rootView = rootView;
    this.artwork = artwork;
    this.artworkContainer = artworkContainer;
    this.background = background;
    this.marker = marker;
    this.overlayGradient = overlayGradient;
    this.placeholderText = placeholderText;
    this.textMarker = textMarker;
    this.viewHolderBannerItem = viewHolderBannerItem;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderBannerItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only supplies layout params; attaching
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_banner_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderBannerItemListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.artwork;
      // Each step sets id before its lookup, so a break leaves id on the view just searched for.
      // For example, if artwork_container is the first absent view, the exception names
      // artwork_container even when later views are absent too.
      ImageView artwork = ViewBindings.findChildViewById(rootView, id);
      if (artwork == null) {
        break missingId;
      }

      id = R.id.artwork_container;
      // A view with this id that is not a FrameLayout fails here with ClassCastException instead
      // of the missing-view exception.
      FrameLayout artworkContainer = ViewBindings.findChildViewById(rootView, id);
      if (artworkContainer == null) {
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
      AppCompatTextView placeholderText = ViewBindings.findChildViewById(rootView, id);
      if (placeholderText == null) {
        break missingId;
      }

      id = R.id.text_marker;
      TextView textMarker = ViewBindings.findChildViewById(rootView, id);
      if (textMarker == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout; since the child lookups come
      // first, a wrong root type only shows up at this point.
      FrameLayout viewHolderBannerItem = (FrameLayout) rootView;

      return new ViewHolderBannerItemListBinding((FrameLayout) rootView, artwork, artworkContainer,
          background, marker, overlayGradient, placeholderText, textMarker, viewHolderBannerItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
