/*
 * Declares the view fields and the two bound variables of a TV program guide screen, and leaves
 * the setters to a subclass that also writes the protected fields. The subclass finds the views
 * and passes them to the constructor in parameter order, so adding a view means changing both
 * signatures together.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.epg.EpgController;
import ca.evtara.fiberemote.epg.view.EpgView;

public abstract class FragmentTvEpgBinding extends ViewDataBinding {
  @NonNull
  public final ImageView artwork;

  @NonNull
  public final FrameLayout artworkContainer;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView cellMarker;

  @NonNull
  public final TextView description;

  @NonNull
  public final EpgView epgView;

  @NonNull
  public final FrameLayout fragmentTvEpg;

  @NonNull
  public final TextView hint;

  @NonNull
  public final ImageView itemStateMarker;

  @NonNull
  public final LinearLayout programDetailsLayout;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView textPlaceholder;

  @NonNull
  public final TextView title;

  @NonNull
  public final ViewAnimator viewAnimator;

  /**
   * Holds the last controller given to setEpgController; it is read during a binding pass and may
   * be null.
   */
  protected EpgController mEpgController;

  /**
   * Holds the last date provider given to setDateProvider; like the controller, it may be null.
   */
  protected DateProvider mDateProvider;

  /**
   * Stores each view as passed, and hands the local field count to the base class as the number of
   * observable fields it tracks.
   */
  protected FragmentTvEpgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView artwork, FrameLayout artworkContainer, ImageView background, ImageView cellMarker,
      TextView description, EpgView epgView, FrameLayout fragmentTvEpg, TextView hint,
      ImageView itemStateMarker, LinearLayout programDetailsLayout, TextView subtitle,
      TextView summary, TextView textPlaceholder, TextView title, ViewAnimator viewAnimator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.artwork = artwork;
    this.artworkContainer = artworkContainer;
    this.background = background;
    this.cellMarker = cellMarker;
    this.description = description;
    this.epgView = epgView;
    this.fragmentTvEpg = fragmentTvEpg;
    this.hint = hint;
    this.itemStateMarker = itemStateMarker;
    this.programDetailsLayout = programDetailsLayout;
    this.subtitle = subtitle;
    this.summary = summary;
    this.textPlaceholder = textPlaceholder;
    this.title = title;
    this.viewAnimator = viewAnimator;
  }

  /**
   * Declared nullable, so implementations must accept a null controller.
   */
  public abstract void setEpgController(@Nullable EpgController epgController);

  /**
   * Same contract as setEpgController, applied to the date provider.
   */
  public abstract void setDateProvider(@Nullable DateProvider dateProvider);
}
