/*
 * Declares typed references for a card button layout (an icon, a TvCardButton root, a spacer and
 * two text views) and holds the card button model and subscription manager that drive it. The
 * setters are left to ViewTvCardButtonBindingImpl, which stores the value and requests a rebind.
 * The getters return the last stored value, which is null before any set.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.tv.card.revamp.TvCardButton;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class ViewTvCardButtonBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  /**
   * Holds the TvCardButton at the layout root, binding slot 0 in the subclass, which is given the
   * whole card button model when bindings run.
   */
  @NonNull
  public final TvCardButton linearLayout;

  @NonNull
  public final Space space2;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView text;

  /**
   * Passed to every binder call so that the observables read from the card button can be
   * subscribed under it.
   */
  protected SCRATCHSubscriptionManager mSubscriptionManager;

  protected CardButtonEx mCardButton;

  protected ViewTvCardButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TvCardButton linearLayout, Space space2, TextView subtitle, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.linearLayout = linearLayout;
    this.space2 = space2;
    this.subtitle = subtitle;
    this.text = text;
  }

  public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

  @Nullable
  public SCRATCHSubscriptionManager getSubscriptionManager() {
    return mSubscriptionManager;
  }

  public abstract void setCardButton(@Nullable CardButtonEx cardButton);

  @Nullable
  public CardButtonEx getCardButton() {
    return mCardButton;
  }
}
