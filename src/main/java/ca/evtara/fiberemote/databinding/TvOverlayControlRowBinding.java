/*
 * Declares the binding for the TV overlay control row: two constraint barriers, a set of image
 * buttons, most of them paired with a hint TextView, the channel and last-channel logos, an error
 * button, the row container and an included progress-bar binding. The constructor only stores
 * views that the subclass has already resolved; it performs no lookup or binding itself. Four
 * inputs (overlay decorator, image flow binder, page placeholder and subscription manager) are
 * kept in protected fields; their setters are abstract, and the getters here only read whatever a
 * subclass has stored.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.tv.playback.overlay.TvOverlayDecoratorContainer;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class TvOverlayControlRowBinding extends ViewDataBinding {

  /**
   * Barriers take no data; they are exposed so callers can reach them in the constraint layout.
   */
  @NonNull
  public final Barrier buttonsBarrier;

  @NonNull
  public final Barrier progressBarBarrier;

  /**
   * Each control button here is an ImageButton, and most have a sibling hint TextView named with a
   * ButtonHint suffix.
   */
  @NonNull
  public final ImageButton tvOverlayControlsCcButton;

  @NonNull
  public final TextView tvOverlayControlsCcButtonHint;

  @NonNull
  public final ImageButton tvOverlayControlsChannelDownButton;

  @NonNull
  public final ImageView tvOverlayControlsChannelDownButtonLogo;

  @NonNull
  public final ImageButton tvOverlayControlsChannelUpButton;

  @NonNull
  public final ImageView tvOverlayControlsChannelUpButtonLogo;

  @NonNull
  public final Button tvOverlayControlsErrorButton;

  @NonNull
  public final ImageButton tvOverlayControlsGuideButton;

  @NonNull
  public final TextView tvOverlayControlsGuideButtonHint;

  @NonNull
  public final ImageButton tvOverlayControlsInfoButton;

  @NonNull
  public final TextView tvOverlayControlsInfoButtonHint;

  /**
   * The last-channel control is a plain Button, unlike the other channel controls, and has its own
   * logo ImageView.
   */
  @NonNull
  public final Button tvOverlayControlsLastChannelButton;

  @NonNull
  public final ImageView tvOverlayControlsLastChannelButtonLogo;

  @NonNull
  public final ImageButton tvOverlayControlsNextButton;

  @NonNull
  public final TextView tvOverlayControlsNextButtonHint;

  @NonNull
  public final ImageButton tvOverlayControlsPipButton;

  @NonNull
  public final TextView tvOverlayControlsPipButtonHint;

  @NonNull
  public final ImageButton tvOverlayControlsPlayPauseButton;

  @NonNull
  public final TextView tvOverlayControlsPlayPauseButtonHint;

  @NonNull
  public final ImageButton tvOverlayControlsPreviousButton;

  @NonNull
  public final TextView tvOverlayControlsPreviousButtonHint;

  /**
   * This is a nested binding for an included layout, not a view, so callers reach its views
   * through it.
   */
  @NonNull
  public final TvOverlayProgressBarBinding tvOverlayControlsProgressBar;

  @NonNull
  public final ImageButton tvOverlayControlsRecButton;

  @NonNull
  public final TextView tvOverlayControlsRecButtonHint;

  @NonNull
  public final ImageButton tvOverlayControlsRestartButton;

  @NonNull
  public final TextView tvOverlayControlsRestartButtonHint;

  /**
   * The row container is a TvOverlayDecoratorContainer rather than a plain layout.
   */
  @NonNull
  public final TvOverlayDecoratorContainer tvOverlayControlsRow;

  @NonNull
  public final ImageButton tvOverlayControlsSkipBackButton;

  @NonNull
  public final TextView tvOverlayControlsSkipBackButtonHint;

  @NonNull
  public final ImageButton tvOverlayControlsSkipForwardButton;

  @NonNull
  public final TextView tvOverlayControlsSkipForwardButtonHint;

  /**
   * This class never writes these four fields; only subclasses assign them, so each getter returns
   * null until the matching setter has run.
   */
  protected TvWatchOnDeviceOverlayDecorator mOverlayDecorator;

  protected ImageFlowBinder mImageFlowBinder;

  protected PagePlaceholder mPagePlaceholder;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  /**
   * Parameters arrive in the same order as the fields; adding a view means extending this
   * signature and every subclass call together.
   */
  protected TvOverlayControlRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier buttonsBarrier, Barrier progressBarBarrier, ImageButton tvOverlayControlsCcButton,
      TextView tvOverlayControlsCcButtonHint, ImageButton tvOverlayControlsChannelDownButton,
      ImageView tvOverlayControlsChannelDownButtonLogo, ImageButton tvOverlayControlsChannelUpButton,
      ImageView tvOverlayControlsChannelUpButtonLogo, Button tvOverlayControlsErrorButton,
      ImageButton tvOverlayControlsGuideButton, TextView tvOverlayControlsGuideButtonHint,
      ImageButton tvOverlayControlsInfoButton, TextView tvOverlayControlsInfoButtonHint,
      Button tvOverlayControlsLastChannelButton, ImageView tvOverlayControlsLastChannelButtonLogo,
      ImageButton tvOverlayControlsNextButton, TextView tvOverlayControlsNextButtonHint,
      ImageButton tvOverlayControlsPipButton, TextView tvOverlayControlsPipButtonHint,
      ImageButton tvOverlayControlsPlayPauseButton,
      TextView tvOverlayControlsPlayPauseButtonHint, ImageButton tvOverlayControlsPreviousButton,
      TextView tvOverlayControlsPreviousButtonHint,
      TvOverlayProgressBarBinding tvOverlayControlsProgressBar,
      ImageButton tvOverlayControlsRecButton, TextView tvOverlayControlsRecButtonHint,
      ImageButton tvOverlayControlsRestartButton, TextView tvOverlayControlsRestartButtonHint,
      TvOverlayDecoratorContainer tvOverlayControlsRow,
      ImageButton tvOverlayControlsSkipBackButton, TextView tvOverlayControlsSkipBackButtonHint,
      ImageButton tvOverlayControlsSkipForwardButton,
      TextView tvOverlayControlsSkipForwardButtonHint) {
    // _localFieldCount is passed to ViewDataBinding to size its tracking of observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonsBarrier = buttonsBarrier;
    this.progressBarBarrier = progressBarBarrier;
    this.tvOverlayControlsCcButton = tvOverlayControlsCcButton;
    this.tvOverlayControlsCcButtonHint = tvOverlayControlsCcButtonHint;
    this.tvOverlayControlsChannelDownButton = tvOverlayControlsChannelDownButton;
    this.tvOverlayControlsChannelDownButtonLogo = tvOverlayControlsChannelDownButtonLogo;
    this.tvOverlayControlsChannelUpButton = tvOverlayControlsChannelUpButton;
    this.tvOverlayControlsChannelUpButtonLogo = tvOverlayControlsChannelUpButtonLogo;
    this.tvOverlayControlsErrorButton = tvOverlayControlsErrorButton;
    this.tvOverlayControlsGuideButton = tvOverlayControlsGuideButton;
    this.tvOverlayControlsGuideButtonHint = tvOverlayControlsGuideButtonHint;
    this.tvOverlayControlsInfoButton = tvOverlayControlsInfoButton;
    this.tvOverlayControlsInfoButtonHint = tvOverlayControlsInfoButtonHint;
    this.tvOverlayControlsLastChannelButton = tvOverlayControlsLastChannelButton;
    this.tvOverlayControlsLastChannelButtonLogo = tvOverlayControlsLastChannelButtonLogo;
    this.tvOverlayControlsNextButton = tvOverlayControlsNextButton;
    this.tvOverlayControlsNextButtonHint = tvOverlayControlsNextButtonHint;
    this.tvOverlayControlsPipButton = tvOverlayControlsPipButton;
    this.tvOverlayControlsPipButtonHint = tvOverlayControlsPipButtonHint;
    this.tvOverlayControlsPlayPauseButton = tvOverlayControlsPlayPauseButton;
    this.tvOverlayControlsPlayPauseButtonHint = tvOverlayControlsPlayPauseButtonHint;
    this.tvOverlayControlsPreviousButton = tvOverlayControlsPreviousButton;
    this.tvOverlayControlsPreviousButtonHint = tvOverlayControlsPreviousButtonHint;
    this.tvOverlayControlsProgressBar = tvOverlayControlsProgressBar;
    this.tvOverlayControlsRecButton = tvOverlayControlsRecButton;
    this.tvOverlayControlsRecButtonHint = tvOverlayControlsRecButtonHint;
    this.tvOverlayControlsRestartButton = tvOverlayControlsRestartButton;
    this.tvOverlayControlsRestartButtonHint = tvOverlayControlsRestartButtonHint;
    this.tvOverlayControlsRow = tvOverlayControlsRow;
    this.tvOverlayControlsSkipBackButton = tvOverlayControlsSkipBackButton;
    this.tvOverlayControlsSkipBackButtonHint = tvOverlayControlsSkipBackButtonHint;
    this.tvOverlayControlsSkipForwardButton = tvOverlayControlsSkipForwardButton;
    this.tvOverlayControlsSkipForwardButtonHint = tvOverlayControlsSkipForwardButtonHint;
  }

  /**
   * The subclass decides how a new decorator is stored and whether it triggers a rebind.
   */
  public abstract void setOverlayDecorator(
      @Nullable TvWatchOnDeviceOverlayDecorator overlayDecorator);

  @Nullable
  public TvWatchOnDeviceOverlayDecorator getOverlayDecorator() {
    return mOverlayDecorator;
  }

  /**
   * The image flow binder is held for the subclass's own binding logic; this class does not use
   * it.
   */
  public abstract void setImageFlowBinder(@Nullable ImageFlowBinder imageFlowBinder);

  @Nullable
  public ImageFlowBinder getImageFlowBinder() {
    return mImageFlowBinder;
  }

  public abstract void setPagePlaceholder(@Nullable PagePlaceholder pagePlaceholder);

  @Nullable
  public PagePlaceholder getPagePlaceholder() {
    return mPagePlaceholder;
  }

  /**
   * The subscription manager is stored for the subclass's binding calls; this class never calls
   * it.
   */
  public abstract void setSubscriptionManager(
      @Nullable SCRATCHSubscriptionManager subscriptionManager);

  /**
   * This returns the last manager a subclass stored, or null if none has been set.
   */
  @Nullable
  public SCRATCHSubscriptionManager getSubscriptionManager() {
    return mSubscriptionManager;
  }
}
