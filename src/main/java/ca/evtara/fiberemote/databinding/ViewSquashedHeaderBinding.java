/*
 * Holds typed references to the title and subtitle text views of a header layout whose root is a
 * LinearLayout, so callers skip repeated lookups. The static bind method finds each child by
 * resource id in turn and runs the private constructor only once both are found. The root is
 * stored twice, as rootView and as cardSquashedHeader.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ca.virginmobile.tv.android.R;

public final class ViewSquashedHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cardHeaderSubtitle;

  @NonNull
  public final TextView cardHeaderTitle;

  @NonNull
  public final LinearLayout cardSquashedHeader;

  private ViewSquashedHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cardHeaderSubtitle, @NonNull TextView cardHeaderTitle,
      @NonNull LinearLayout cardSquashedHeader) {
    this.rootView = rootView;
    this.cardHeaderSubtitle = cardHeaderSubtitle;
    this.cardHeaderTitle = cardHeaderTitle;
    this.cardSquashedHeader = cardSquashedHeader;
  }

  @NonNull
  public static ViewSquashedHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump straight to the error path with id still set to
    // the missing resource; for example, if the subtitle is found but the title is not, id is left
    // as R.id.card_header_title.
    missingId: {
      id = R.id.card_header_subtitle;
      TextView cardHeaderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (cardHeaderSubtitle == null) {
        break missingId;
      }

      id = R.id.card_header_title;
      TextView cardHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardHeaderTitle == null) {
        break missingId;
      }

      // The root itself is cast rather than searched for, so a root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout cardSquashedHeader = (LinearLayout) rootView;

      return new ViewSquashedHeaderBinding((LinearLayout) rootView, cardHeaderSubtitle,
          cardHeaderTitle, cardSquashedHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
