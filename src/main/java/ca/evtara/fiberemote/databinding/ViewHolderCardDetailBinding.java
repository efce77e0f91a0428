/*
 * Declares the typed binding for the card detail layout, exposing its title, description, badge
 * flexbox, and the headline, label and critics score containers. Two bound variables, a
 * MobileCardDecorator2.Detail decorator and a subscription manager, are set through abstract
 * setters. They are kept in protected fields for the implementation to read when binding. No
 * inflate helpers are declared here.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2;

import com.google.android.flexbox.FlexboxLayout;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class ViewHolderCardDetailBinding extends ViewDataBinding {
  @NonNull
  public final FlexboxLayout cardDetailBadges;

  @NonNull
  public final LinearLayout cardDetailCriticsScores;

  @NonNull
  public final TextView cardDetailDescription;

  @NonNull
  public final LinearLayout cardDetailHeadlines;

  @NonNull
  public final LinearLayout cardDetailLabels;

  @NonNull
  public final TextView cardDetailTitle;

  /**
   * Null until setDecorator is called; that setter is abstract, so how the value is stored and
   * when the views refresh is left to the subclass.
   */
  protected MobileCardDecorator2.Detail mDecorator;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  protected ViewHolderCardDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FlexboxLayout cardDetailBadges, LinearLayout cardDetailCriticsScores,
      TextView cardDetailDescription, LinearLayout cardDetailHeadlines,
      LinearLayout cardDetailLabels, TextView cardDetailTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardDetailBadges = cardDetailBadges;
    this.cardDetailCriticsScores = cardDetailCriticsScores;
    this.cardDetailDescription = cardDetailDescription;
    this.cardDetailHeadlines = cardDetailHeadlines;
    this.cardDetailLabels = cardDetailLabels;
    this.cardDetailTitle = cardDetailTitle;
  }

  public abstract void setDecorator(@Nullable MobileCardDecorator2.Detail decorator);

  public abstract void setSubscriptionManager(
      @Nullable SCRATCHSubscriptionManager subscriptionManager);
}
