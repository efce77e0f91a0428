/*
 * Declares the conflicts card binding's view fields. These are a loading indicator, the back
 * container, the background image, the loaded-content and header containers, and the binding of an
 * included layout used as the back button. It declares no variables; the constructor stores the
 * views a concrete binding maps.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.view.ActivityIndicator;

public abstract class FragmentCardConflictsBinding extends ViewDataBinding {
  @NonNull
  public final ActivityIndicator activityIndicator;

  @NonNull
  public final FrameLayout backContainer;

  @NonNull
  public final ImageView cardImageBackground;

  @NonNull
  public final LinearLayout conflictLoadedContainer;

  /**
   * This is the included card_ripple layout's binding, not a plain view. The concrete class
   * flushes it along with its own bindings.
   */
  @NonNull
  public final CardRippleBinding headerButtonBack;

  @NonNull
  public final LinearLayout headerWithContent;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks.
   */
  protected FragmentCardConflictsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActivityIndicator activityIndicator, FrameLayout backContainer, ImageView cardImageBackground,
      LinearLayout conflictLoadedContainer, CardRippleBinding headerButtonBack,
      LinearLayout headerWithContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityIndicator = activityIndicator;
    this.backContainer = backContainer;
    this.cardImageBackground = cardImageBackground;
    this.conflictLoadedContainer = conflictLoadedContainer;
    this.headerButtonBack = headerButtonBack;
    this.headerWithContent = headerWithContent;
  }
}
