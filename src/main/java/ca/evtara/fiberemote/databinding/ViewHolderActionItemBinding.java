/*
 * Gives typed access to the views of the action item layout: a CardView root holding an artwork
 * ImageView, a placeholder TextView, a ConstraintLayout container and a text TextView. inflate
 * creates the layout and passes it to bind. bind looks up each child in a fixed order and returns
 * a binding only when all four are found. Otherwise it throws a NullPointerException naming the
 * first id it could not find.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ca.virginmobile.tv.android.R;

public final class ViewHolderActionItemBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView artwork;

  @NonNull
  public final TextView artworkPlaceholder;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView text;

  private ViewHolderActionItemBinding(@NonNull CardView rootView, @NonNull ImageView artwork,
      @NonNull TextView artworkPlaceholder, @NonNull ConstraintLayout container,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.artwork = artwork;
    this.artworkPlaceholder = artworkPlaceholder;
    this.container = container;
    this.text = text;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only supplies layout params; adding the view
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_action_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderActionItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.artwork;
      // findChildViewById searches only the descendants of rootView, so a view carrying this id on
      // rootView itself is not matched.
      ImageView artwork = ViewBindings.findChildViewById(rootView, id);
      if (artwork == null) {
        break missingId;
      }

      id = R.id.artwork_placeholder;
      TextView artworkPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (artworkPlaceholder == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = butterknife.R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ViewHolderActionItemBinding((CardView) rootView, artwork, artworkPlaceholder,
          container, text);
    }
    // Example: with artwork present and artwork_placeholder absent, id still holds
    // R.id.artwork_placeholder here, so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
