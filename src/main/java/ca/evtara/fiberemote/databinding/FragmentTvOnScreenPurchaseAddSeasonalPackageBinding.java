/*
 * Declares the views and bound variables for a seasonal version of the add-package step. It uses
 * the same view model type and footer binding as the regular step, and adds a payments text view
 * and an artwork image inside a card view. Only setters are declared for the two variables; unlike
 * the regular add-package binding, it has no getters.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentTvOnScreenPurchaseAddSeasonalPackageBinding extends ViewDataBinding {
  @NonNull
  public final FragmentTvOnScreenPurchaseFooterBinding footer;

  @NonNull
  public final TextView offerDisclaimers;

  @NonNull
  public final RelativeLayout offerPaneDescription;

  @NonNull
  public final TextView offerPayments;

  @NonNull
  public final TextView offerPrice;

  @NonNull
  public final TextView offerTitle;

  @NonNull
  public final ArtworkView seasonalImage;

  @NonNull
  public final CardView seasonalImageContainer;

  /**
   * Written by the subclass setter and may be null.
   */
  protected OnScreenPurchaseStepAddPackageViewModel mStepViewModel;

  /**
   * Written by the subclass setter alongside the view model; it may also be null.
   */
  protected SCRATCHSubscriptionManager mSubscriptionManager;

  /**
   * Views arrive from a subclass in parameter order, so any change to this list must match the
   * subclass call.
   */
  protected FragmentTvOnScreenPurchaseAddSeasonalPackageBinding(Object _bindingComponent,
      View _root, int _localFieldCount, FragmentTvOnScreenPurchaseFooterBinding footer,
      TextView offerDisclaimers, RelativeLayout offerPaneDescription, TextView offerPayments,
      TextView offerPrice, TextView offerTitle, ArtworkView seasonalImage,
      CardView seasonalImageContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footer = footer;
    this.offerDisclaimers = offerDisclaimers;
    this.offerPaneDescription = offerPaneDescription;
    this.offerPayments = offerPayments;
    this.offerPrice = offerPrice;
    this.offerTitle = offerTitle;
    this.seasonalImage = seasonalImage;
    this.seasonalImageContainer = seasonalImageContainer;
  }

  /**
   * Declared nullable, so implementations must accept a null view model.
   */
  public abstract void setStepViewModel(
      @Nullable OnScreenPurchaseStepAddPackageViewModel stepViewModel);

  public abstract void setSubscriptionManager(
      @Nullable SCRATCHSubscriptionManager subscriptionManager);
}
