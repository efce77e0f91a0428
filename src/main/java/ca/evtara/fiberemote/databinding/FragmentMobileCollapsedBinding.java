/*
 * Declares the binding contract for a collapsed mobile playback panel: public final references to
 * its views plus protected slots for four variables (an accessibility element, a player decorator,
 * a media information decorator and a subscription manager). Setters are abstract;
 * FragmentMobileCollapsedBindingImpl stores each value in its slot, marks it dirty and requests a
 * rebind. The getters here return the slot, which is null until set.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.media.player.decorator.MobileCollapsedMediaPlayerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator;
import ca.evtara.fiberemote.view.ActivityIndicator;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentMobileCollapsedBinding extends ViewDataBinding {
  /**
   * Protected so the implementing subclass can assign it from its setter and read it during
   * binding.
   */
  protected Accessible mAccessible;

  protected MobileCollapsedMediaPlayerDecorator mDecorator;

  protected MediaInformationDecorator mMediaInformationDecorator;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  @NonNull
  public final ActivityIndicator activityIndicator;

  @NonNull
  public final ImageView artwork;

  @NonNull
  public final ImageView background;

  @NonNull
  public final TextView channelInformation;

  @NonNull
  public final CardView collapsedPlaybackPanel;

  @NonNull
  public final TextView serieTitle;

  @NonNull
  public final TextView timeRemaining;

  /**
   * View references are fixed here and never reassigned; _localFieldCount goes straight to
   * ViewDataBinding.
   */
  protected FragmentMobileCollapsedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ActivityIndicator activityIndicator, ImageView artwork,
      ImageView background, TextView channelInformation, CardView collapsedPlaybackPanel,
      TextView serieTitle, TextView timeRemaining) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityIndicator = activityIndicator;
    this.artwork = artwork;
    this.background = background;
    this.channelInformation = channelInformation;
    this.collapsedPlaybackPanel = collapsedPlaybackPanel;
    this.serieTitle = serieTitle;
    this.timeRemaining = timeRemaining;
  }

  /**
   * In the implementation this sets dirty bit 0x1, which rebinds the header, title, footer and
   * state-icon views.
   */
  public abstract void setMediaInformationDecorator(
      @Nullable MediaInformationDecorator mediaInformationDecorator);

  @Nullable
  public MediaInformationDecorator getMediaInformationDecorator() {
    return mMediaInformationDecorator;
  }

  /**
   * In the implementation this sets bit 0x2, which rebinds only the collapsed playback panel.
   */
  public abstract void setAccessible(@Nullable Accessible accessible);

  @Nullable
  public Accessible getAccessible() {
    return mAccessible;
  }

  /**
   * In the implementation a new manager rebinds every bound view, since each bind call takes it.
   */
  public abstract void setSubscriptionManager(
      @Nullable SCRATCHSubscriptionManager subscriptionManager);

  @Nullable
  public SCRATCHSubscriptionManager getSubscriptionManager() {
    return mSubscriptionManager;
  }

  /**
   * In the implementation this sets bit 0x8, which rebinds only the activity indicator.
   */
  public abstract void setDecorator(@Nullable MobileCollapsedMediaPlayerDecorator decorator);

  @Nullable
  public MobileCollapsedMediaPlayerDecorator getDecorator() {
    return mDecorator;
  }
}
