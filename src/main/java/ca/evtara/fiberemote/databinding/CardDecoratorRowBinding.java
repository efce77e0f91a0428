/*
 * Base binding for a card decorator row layout. It exposes the row's views as public fields and
 * holds three bindable inputs: a subscription manager, an image flow binder and a card decorator.
 * The setters are abstract and left to a subclass, while the getters here return whatever that
 * subclass last stored in the protected fields, which may be null.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.card.tv.TvCardDecorator2;
import ca.evtara.fiberemote.tv.card.revamp.TvCardButtonsContainer;

import com.google.android.flexbox.FlexboxLayout;
import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class CardDecoratorRowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cardArtwork;

  @NonNull
  public final TvCardButtonsContainer cardButtons;

  @NonNull
  public final FrameLayout cardDecoratorRow;

  @NonNull
  public final TextView cardStatusLabel;

  @NonNull
  public final LinearLayout cardSummary;

  @NonNull
  public final FlexboxLayout cardSummaryBadgesCriticsScoresAndLabels;

  @NonNull
  public final TextView cardSummaryDescription;

  @NonNull
  public final TextView cardSummaryHeadline;

  @NonNull
  public final LinearLayout cardSummaryInfo;

  @NonNull
  public final ProgressBar cardSummaryProgress;

  @NonNull
  public final TextView cardSummarySubtitle;

  @NonNull
  public final TextView cardSummaryTitle;

  /**
   * Protected, so only subclass setters write it; it is read back through getSubscriptionManager.
   */
  @Bindable
  protected SCRATCHSubscriptionManager mSubscriptionManager;

  /**
   * Stored for use by subclass bindings and returned unchanged by getImageFlowBinder.
   */
  @Bindable
  protected ImageFlowBinder mImageFlowBinder;

  /**
   * Holds the decorator whose data the row displays, and getDecorator returns it as stored.
   */
  @Bindable
  protected TvCardDecorator2 mDecorator;

  /**
   * Each view is stored exactly as passed, so the subclass must supply the views in the declared
   * parameter order.
   */
  protected CardDecoratorRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cardArtwork, TvCardButtonsContainer cardButtons, FrameLayout cardDecoratorRow,
      TextView cardStatusLabel, LinearLayout cardSummary,
      FlexboxLayout cardSummaryBadgesCriticsScoresAndLabels, TextView cardSummaryDescription,
      TextView cardSummaryHeadline, LinearLayout cardSummaryInfo, ProgressBar cardSummaryProgress,
      TextView cardSummarySubtitle, TextView cardSummaryTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardArtwork = cardArtwork;
    this.cardButtons = cardButtons;
    this.cardDecoratorRow = cardDecoratorRow;
    this.cardStatusLabel = cardStatusLabel;
    this.cardSummary = cardSummary;
    this.cardSummaryBadgesCriticsScoresAndLabels = cardSummaryBadgesCriticsScoresAndLabels;
    this.cardSummaryDescription = cardSummaryDescription;
    this.cardSummaryHeadline = cardSummaryHeadline;
    this.cardSummaryInfo = cardSummaryInfo;
    this.cardSummaryProgress = cardSummaryProgress;
    this.cardSummarySubtitle = cardSummarySubtitle;
    this.cardSummaryTitle = cardSummaryTitle;
  }

  /**
   * The subclass decides how the value is stored and rebound, and the getter reflects the value it
   * stored.
   */
  public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

  @Nullable
  public SCRATCHSubscriptionManager getSubscriptionManager() {
    // Returns null until a subclass setter has stored a value.
    return mSubscriptionManager;
  }

  public abstract void setImageFlowBinder(@Nullable ImageFlowBinder imageFlowBinder);

  @Nullable
  public ImageFlowBinder getImageFlowBinder() {
    return mImageFlowBinder;
  }

  /**
   * Declared nullable, so implementations must accept clearing the decorator.
   */
  public abstract void setDecorator(@Nullable TvCardDecorator2 decorator);

  @Nullable
  public TvCardDecorator2 getDecorator() {
    // Returns the last stored decorator, which may be null.
    return mDecorator;
  }
}
