/*
 * Gives typed access to the views of a horizontal flow panel layout: a header with a title, a link
 * and a spinner menu, plus a recycler view, artwork and placeholder views and a view animator.
 * inflate builds the layout and hands it to bind. bind looks up each required child by id and
 * either returns a binding that holds all of them or throws, naming the first id it could not
 * find. The root ConstraintLayout is exposed both through getRoot and as the container field.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ca.virginmobile.tv.android.R;

public final class ViewHolderHorizontalFlowPanelBinding {
  /**
   * Refers to the same view as container, because bind passes rootView for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView artwork;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView dynamicPanelHeaderLink;

  @NonNull
  public final Spinner dynamicPanelHeaderMenu;

  @NonNull
  public final TextView dynamicPanelHeaderTitle;

  @NonNull
  public final Barrier headerBarrier;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textPlaceholder;

  @NonNull
  public final ViewAnimator viewAnimator;

  /**
   * Private, so instances come only from bind, which has already checked that every child view was
   * found.
   */
  private ViewHolderHorizontalFlowPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView artwork, @NonNull ImageView background,
      @NonNull ConstraintLayout container, @NonNull TextView dynamicPanelHeaderLink,
      @NonNull Spinner dynamicPanelHeaderMenu, @NonNull TextView dynamicPanelHeaderTitle,
      @NonNull Barrier headerBarrier, @NonNull RecyclerView recyclerView,
      @NonNull TextView textPlaceholder, @NonNull ViewAnimator viewAnimator) {
    this.rootView = rootView;
    this.artwork = artwork;
    this.background = background;
    this.container = container;
    this.dynamicPanelHeaderLink = dynamicPanelHeaderLink;
    this.dynamicPanelHeaderMenu = dynamicPanelHeaderMenu;
    this.dynamicPanelHeaderTitle = dynamicPanelHeaderTitle;
    this.headerBarrier = headerBarrier;
    this.recyclerView = recyclerView;
    this.textPlaceholder = textPlaceholder;
    this.viewAnimator = viewAnimator;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderHorizontalFlowPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the parent only supplies layout params; attaching
    // happens through addView, and only on request. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.view_holder_horizontal_flow_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderHorizontalFlowPanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump to the error path with id still holding the id
    // that was not found; the block only ends normally by returning.
    missingId: {
      // The order of these checks decides which id is reported when several views are missing:
      // artwork is checked first and view_animator last.
      id = R.id.artwork;
      // findChildViewById searches the root's descendants, so each required view may sit at any
      // depth below the root.
      ImageView artwork = ViewBindings.findChildViewById(rootView, id);
      if (artwork == null) {
        break missingId;
      }

      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // container needs no lookup because it is the root itself; the cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.dynamic_panel_header_link;
      TextView dynamicPanelHeaderLink = ViewBindings.findChildViewById(rootView, id);
      if (dynamicPanelHeaderLink == null) {
        break missingId;
      }

      id = R.id.dynamic_panel_header_menu;
      Spinner dynamicPanelHeaderMenu = ViewBindings.findChildViewById(rootView, id);
      if (dynamicPanelHeaderMenu == null) {
        break missingId;
      }

      id = R.id.dynamic_panel_header_title;
      TextView dynamicPanelHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (dynamicPanelHeaderTitle == null) {
        break missingId;
      }

      id = R.id.header_barrier;
      Barrier headerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (headerBarrier == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_placeholder;
      TextView textPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (textPlaceholder == null) {
        break missingId;
      }

      id = R.id.view_animator;
      ViewAnimator viewAnimator = ViewBindings.findChildViewById(rootView, id);
      if (viewAnimator == null) {
        break missingId;
      }

      return new ViewHolderHorizontalFlowPanelBinding((ConstraintLayout) rootView, artwork,
          background, container, dynamicPanelHeaderLink, dynamicPanelHeaderMenu,
          dynamicPanelHeaderTitle, headerBarrier, recyclerView, textPlaceholder, viewAnimator);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
