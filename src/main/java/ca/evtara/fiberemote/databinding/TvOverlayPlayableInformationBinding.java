/*
 * Abstract base for the playable-information overlay binding. It holds the artwork, feedback,
 * status and two text-line views that a subclass passes in, plus the subscription manager,
 * image-flow binder and decorator variables. The three setters are abstract, so a concrete
 * subclass decides how each variable marks its views for rebinding.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class TvOverlayPlayableInformationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView playableInformationArtwork;

  /**
   * Declared as a plain View, so code here can rely only on View methods for the artwork
   * background.
   */
  @NonNull
  public final View playableInformationArtworkBackground;

  @NonNull
  public final TextView playableInformationArtworkText;

  @NonNull
  public final ImageView playableInformationFeedbackImage;

  @NonNull
  public final TextView playableInformationFeedbackText;

  @NonNull
  public final TextView playableInformationLine1;

  @NonNull
  public final TextView playableInformationLine2;

  @NonNull
  public final TextView playableInformationStatusLabel;

  /**
   * These start null; the abstract setters below are the public way to change them.
   */
  protected SCRATCHSubscriptionManager mSubscriptionManager;

  protected ImageFlowBinder mImageFlowBinder;

  protected TvWatchOnDeviceOverlayDecorator mDecorator;

  /**
   * The subclass passes the views in this fixed order; swapping two arguments of the same type,
   * such as the TextViews, would still compile but bind the wrong view.
   */
  protected TvOverlayPlayableInformationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView playableInformationArtwork,
      View playableInformationArtworkBackground, TextView playableInformationArtworkText,
      ImageView playableInformationFeedbackImage, TextView playableInformationFeedbackText,
      TextView playableInformationLine1, TextView playableInformationLine2,
      TextView playableInformationStatusLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playableInformationArtwork = playableInformationArtwork;
    this.playableInformationArtworkBackground = playableInformationArtworkBackground;
    this.playableInformationArtworkText = playableInformationArtworkText;
    this.playableInformationFeedbackImage = playableInformationFeedbackImage;
    this.playableInformationFeedbackText = playableInformationFeedbackText;
    this.playableInformationLine1 = playableInformationLine1;
    this.playableInformationLine2 = playableInformationLine2;
    this.playableInformationStatusLabel = playableInformationStatusLabel;
  }

  /**
   * Null is allowed for each of the three variables.
   */
  public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

  public abstract void setImageFlowBinder(@Nullable ImageFlowBinder imageFlowBinder);

  public abstract void setDecorator(@Nullable TvWatchOnDeviceOverlayDecorator decorator);
}
