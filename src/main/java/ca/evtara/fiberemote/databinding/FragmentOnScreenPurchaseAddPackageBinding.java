/*
 * Declares the binding contract for an on-screen purchase step that adds a package: public final
 * view references for the offer title, price, disclaimer, channel-grid label and included-channels
 * grid, plus protected slots for a step view model and a subscription manager. Setters are
 * abstract and left to the subclass; the getters return what was last stored, null before any set.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel;

import com.android.photos.views.NonScrollableGridView;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentOnScreenPurchaseAddPackageBinding extends ViewDataBinding {
  protected OnScreenPurchaseStepAddPackageViewModel mStepViewModel;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  @NonNull
  public final TextView offerChannelGridLabel;

  @NonNull
  public final TextView offerDisclaimer;

  @NonNull
  public final NonScrollableGridView offerIncludedChannelsGrid;

  @NonNull
  public final TextView offerPrice;

  @NonNull
  public final TextView offerTitle;

  /**
   * Views are assigned once here and cannot change; _localFieldCount is passed unchanged to
   * ViewDataBinding.
   */
  protected FragmentOnScreenPurchaseAddPackageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView offerChannelGridLabel, TextView offerDisclaimer,
      NonScrollableGridView offerIncludedChannelsGrid, TextView offerPrice, TextView offerTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.offerChannelGridLabel = offerChannelGridLabel;
    this.offerDisclaimer = offerDisclaimer;
    this.offerIncludedChannelsGrid = offerIncludedChannelsGrid;
    this.offerPrice = offerPrice;
    this.offerTitle = offerTitle;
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
