/*
 * Declares the binding contract for an on-screen purchase step showing a seasonal package: public
 * final references to an artwork view in a card container and text views for price, payments and
 * disclaimers, plus protected slots for a step view model and a subscription manager. It takes the
 * same OnScreenPurchaseStepAddPackageViewModel type as FragmentOnScreenPurchaseAddPackageBinding.
 * Setters are abstract for a subclass; getters return the stored value, null until set.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentOnScreenPurchaseAddSeasonalPackageBinding extends ViewDataBinding {
  /**
   * Protected so an implementing subclass can write it from setStepViewModel; getStepViewModel
   * reads it back.
   */
  protected OnScreenPurchaseStepAddPackageViewModel mStepViewModel;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  @NonNull
  public final TextView offerDisclaimers;

  @NonNull
  public final TextView offerPayments;

  @NonNull
  public final TextView offerPrice;

  @NonNull
  public final ArtworkView seasonalImage;

  @NonNull
  public final CardView seasonalImageContainer;

  /**
   * Each view reference is set once here and is final; _localFieldCount is passed straight to
   * ViewDataBinding.
   */
  protected FragmentOnScreenPurchaseAddSeasonalPackageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView offerDisclaimers, TextView offerPayments, TextView offerPrice,
      ArtworkView seasonalImage, CardView seasonalImageContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.offerDisclaimers = offerDisclaimers;
    this.offerPayments = offerPayments;
    this.offerPrice = offerPrice;
    this.seasonalImage = seasonalImage;
    this.seasonalImageContainer = seasonalImageContainer;
  }

  public abstract void setStepViewModel(
      @Nullable OnScreenPurchaseStepAddPackageViewModel stepViewModel);

  @Nullable
  public OnScreenPurchaseStepAddPackageViewModel getStepViewModel() {
    return mStepViewModel;
  }

  public abstract void setSubscriptionManager(
      @Nullable SCRATCHSubscriptionManager subscriptionManager);

  @Nullable
  public SCRATCHSubscriptionManager getSubscriptionManager() {
    return mSubscriptionManager;
  }
}
