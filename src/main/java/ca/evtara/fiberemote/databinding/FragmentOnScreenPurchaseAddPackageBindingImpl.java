/*
 * Binds the add-package purchase step layout to a step view model and a subscription manager, and
 * feeds four labels from the view model into text views through MetaViewBinderTextViewKt. Each
 * setter stores its value, sets a dirty bit under the instance lock and requests a rebind.
 * executeBindings snapshots and clears the bits; if any is set, it re-reads all four labels and
 * rebinds all four text views. Bit 0x1 is the view model, 0x2 the subscription manager and 0x4 a
 * full invalidation set from the constructor.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FragmentOnScreenPurchaseAddPackageBindingImpl extends FragmentOnScreenPurchaseAddPackageBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The grid has an id but no binding, so it is found by id and stored at index 5, after the
    // bound views at 0 through 4; nothing below binds it.
    sViewsWithIds.put(R.id.offer_included_channels_grid, 5);
  }

  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Replaced by 0x4 when the constructor calls invalidateAll, before any binding pass.
   */
  private long mDirtyFlags = -1L;

  public FragmentOnScreenPurchaseAddPackageBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count of 6 must exceed the highest index, 5, read by the private constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private FragmentOnScreenPurchaseAddPackageBindingImpl(
      DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root,     0
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (com.android.photos.views.NonScrollableGridView) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.offerChannelGridLabel.setTag(null);
    this.offerDisclaimer.setTag(null);
    this.offerPrice.setTag(null);
    this.offerTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 alone satisfies the 0x7 mask, so the next pass binds every label.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.stepViewModel == variableId) {
      setStepViewModel((OnScreenPurchaseStepAddPackageViewModel) variable);
    }
    else if (BR.subscriptionManager == variableId) {
      setSubscriptionManager((SCRATCHSubscriptionManager) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setStepViewModel(
      @Nullable OnScreenPurchaseStepAddPackageViewModel OnScreenPurchaseStepAddPackageViewModel) {
    this.mStepViewModel = OnScreenPurchaseStepAddPackageViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  public void setSubscriptionManager(
      @Nullable SCRATCHSubscriptionManager SCRATCHSubscriptionManager) {
    this.mSubscriptionManager = SCRATCHSubscriptionManager;
    synchronized(this) {
      // Both masks in executeBindings are 0x7, so a new manager alone rebinds everything; e.g.
      // flags 0x2 & 0x7 = 0x2, so the labels are re-read from the current view model and bound
      // with the new manager.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(27);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The super constructor got 0 local fields, so no observed field ever triggers a rebind here.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The snapshot and clear share one lock, so setters running during binding leave their bits
      // for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel stepViewModel = mStepViewModel;
    com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
    SCRATCHObservable<MetaAttributedString> stepViewModelPriceLabel = null;
    MetaLabel stepViewModelChannelsGridLabel = null;
    MetaLabel stepViewModelDisclaimersLabel = null;
    MetaLabel stepViewModelOfferNameAddedLabel = null;

    if ((dirtyFlags & 0x7L) != 0) {
      // With a null view model all four labels stay null, and null is what the binders receive.
      if (stepViewModel != null) {
        // read stepViewModel.channelsGridLabel
        stepViewModelChannelsGridLabel = stepViewModel.channelsGridLabel();
        // read stepViewModel.priceLabel
        stepViewModelPriceLabel = stepViewModel.priceLabel();
        // read stepViewModel.offerNameAddedLabel
        stepViewModelOfferNameAddedLabel = stepViewModel.offerNameAddedLabel();
        // read stepViewModel.disclaimersLabel
        stepViewModelDisclaimersLabel = stepViewModel.disclaimersLabel();
      }
    }
    if ((dirtyFlags & 0x7L) != 0) {
      MetaViewBinderTextViewKt.bind(this.offerChannelGridLabel, stepViewModelChannelsGridLabel, subscriptionManager);
      MetaViewBinderTextViewKt.bind(this.offerDisclaimer, stepViewModelDisclaimersLabel, subscriptionManager);
      // The price is an observable attributed string rather than a MetaLabel, so it goes through
      // bindMetaAttributedString; the other three take MetaLabel values.
      MetaViewBinderTextViewKt.bindMetaAttributedString(this.offerPrice, stepViewModelPriceLabel, subscriptionManager);
      MetaViewBinderTextViewKt.bind(this.offerTitle, stepViewModelOfferNameAddedLabel, subscriptionManager);
    }
  }
}
