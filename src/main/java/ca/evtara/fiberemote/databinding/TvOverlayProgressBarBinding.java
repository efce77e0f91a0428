/*
 * Declares the views of the progress-bar layout as public final fields and keeps the two binding
 * variables in protected fields. The implementation class fills these from its bindings array and
 * reads the variables when it binds. Subclasses must implement the two setters.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.consumption.view.ThreeStatesTvSeekBar;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * Binding of tv_overlay_progress_bar: the seek bar between the start and end times, under the
 * popup that follows the current time.
 */
public abstract class TvOverlayProgressBarBinding extends ViewDataBinding {
  /**
   * Label bound to the progress bar's end time.
   */
  @NonNull
  public final TextView endTime;

  /**
   * Label bound to the progress bar's start time.
   */
  @NonNull
  public final TextView startTime;

  @NonNull
  public final ConstraintLayout timeFeedContainer;

  /**
   * Label bound to the current time inside the popup.
   */
  @NonNull
  public final TextView timeFeedCurrentTime;

  @NonNull
  public final ImageView timeFeedLeftImage;

  /**
   * Holds the current time label and the two images beside it.
   */
  @NonNull
  public final LinearLayout timeFeedPopup;

  @NonNull
  public final ImageView timeFeedRightImage;

  /**
   * The seek bar is assigned here, but the implementation does not bind it.
   */
  @NonNull
  public final ThreeStatesTvSeekBar tvOverlayControlsProgressBar;

  /**
   * Stored by setOverlayDecorator and read in executeBindings; null means nothing is bound.
   */
  protected TvWatchOnDeviceOverlayDecorator mOverlayDecorator;

  /**
   * Every binding needs it; while it is null, executeBindings binds nothing.
   */
  protected SCRATCHSubscriptionManager mSubscriptionManager;

  protected TvOverlayProgressBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView endTime, TextView startTime, ConstraintLayout timeFeedContainer,
      TextView timeFeedCurrentTime, ImageView timeFeedLeftImage, LinearLayout timeFeedPopup,
      ImageView timeFeedRightImage, ThreeStatesTvSeekBar tvOverlayControlsProgressBar) {
    // The local field count goes to ViewDataBinding before any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.endTime = endTime;
    this.startTime = startTime;
    this.timeFeedContainer = timeFeedContainer;
    this.timeFeedCurrentTime = timeFeedCurrentTime;
    this.timeFeedLeftImage = timeFeedLeftImage;
    this.timeFeedPopup = timeFeedPopup;
    this.timeFeedRightImage = timeFeedRightImage;
    this.tvOverlayControlsProgressBar = tvOverlayControlsProgressBar;
  }

  /**
   * Stores the decorator and requests a rebind.
   */
  public abstract void setOverlayDecorator(@Nullable TvWatchOnDeviceOverlayDecorator overlayDecorator);

  /**
   * Stores the subscription manager and requests a rebind.
   */
  public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);
}
