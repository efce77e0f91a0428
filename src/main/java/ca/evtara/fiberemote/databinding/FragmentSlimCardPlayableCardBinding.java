/*
 * Declares the views and variables of the slim playable card layout: a root constraint layout, a
 * container for playback information, and header, title and footer texts. These are bound with a
 * subscription manager and a media information decorator. A concrete subclass implements both
 * setters; only the decorator has a getter here.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentSlimCardPlayableCardBinding extends ViewDataBinding {
  /**
   * The view fields are final and assigned once by the constructor from the mapped views.
   */
  @NonNull
  public final ConstraintLayout fragmentSlimCardPlayableCard;

  @NonNull
  public final LinearLayout playableInformationContainer;

  @NonNull
  public final TextView slimCardFooter;

  @NonNull
  public final TextView slimCardHeader;

  @NonNull
  public final TextView slimCardTitle;

  /**
   * Values stored by the implementing setters and read during binding passes.
   */
  protected SCRATCHSubscriptionManager mSubscriptionManager;

  protected MediaInformationDecorator mMediaInformationDecorator;

  /**
   * The views arrive in declaration order; _localFieldCount is passed through to ViewDataBinding.
   */
  protected FragmentSlimCardPlayableCardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout fragmentSlimCardPlayableCard,
      LinearLayout playableInformationContainer, TextView slimCardFooter, TextView slimCardHeader,
      TextView slimCardTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentSlimCardPlayableCard = fragmentSlimCardPlayableCard;
    this.playableInformationContainer = playableInformationContainer;
    this.slimCardFooter = slimCardFooter;
    this.slimCardHeader = slimCardHeader;
    this.slimCardTitle = slimCardTitle;
  }

  public abstract void setSubscriptionManager(
      @Nullable SCRATCHSubscriptionManager subscriptionManager);

  public abstract void setMediaInformationDecorator(
      @Nullable MediaInformationDecorator mediaInformationDecorator);

  /**
   * Returns the protected field directly, so it shows whatever the implementing setter last
   * stored, or null if nothing has been stored.
   */
  @Nullable
  public MediaInformationDecorator getMediaInformationDecorator() {
    return mMediaInformationDecorator;
  }
}
