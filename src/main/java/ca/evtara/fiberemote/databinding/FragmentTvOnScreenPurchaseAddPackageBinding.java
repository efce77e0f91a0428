/*
 * Declares the views and bound variables for the add-package step of an on-screen purchase flow,
 * including a nested binding for its footer layout. A subclass implements the two setters and
 * writes the protected fields, and the getters return whatever was last stored, which is null
 * before any set. The subclass finds the views and passes them in parameter order.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentTvOnScreenPurchaseAddPackageBinding extends ViewDataBinding {
  /**
   * This is a binding object rather than a view; the footer layout has its own bound variables,
   * which the subclass pushes into it.
   */
  @NonNull
  public final FragmentTvOnScreenPurchaseFooterBinding footer;

  @NonNull
  public final TextView offerChannelGridLabel;

  @NonNull
  public final LinearLayout offerChannelGridLayout;

  @NonNull
  public final TextView offerDisclaimer;

  @NonNull
  public final HorizontalGridView offerIncludedChannelsGrid;

  @NonNull
  public final SeekBar offerIncludedChannelsSeekbar;

  @NonNull
  public final RelativeLayout offerPaneDescription;

  @NonNull
  public final TextView offerPrice;

  @NonNull
  public final TextView offerTitle;

  /**
   * Written by setStepViewModel, and read by getStepViewModel and during binding.
   */
  protected OnScreenPurchaseStepAddPackageViewModel mStepViewModel;

  /**
   * The subclass passes this to every label bind call and to the footer binding.
   */
  protected SCRATCHSubscriptionManager mSubscriptionManager;

  /**
   * The footer binding comes first, ahead of the views, in the order the subclass casts its slots.
   */
  protected FragmentTvOnScreenPurchaseAddPackageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentTvOnScreenPurchaseFooterBinding footer,
      TextView offerChannelGridLabel, LinearLayout offerChannelGridLayout,
      TextView offerDisclaimer, HorizontalGridView offerIncludedChannelsGrid,
      SeekBar offerIncludedChannelsSeekbar, RelativeLayout offerPaneDescription,
      TextView offerPrice, TextView offerTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footer = footer;
    this.offerChannelGridLabel = offerChannelGridLabel;
    this.offerChannelGridLayout = offerChannelGridLayout;
    this.offerDisclaimer = offerDisclaimer;
    this.offerIncludedChannelsGrid = offerIncludedChannelsGrid;
    this.offerIncludedChannelsSeekbar = offerIncludedChannelsSeekbar;
    this.offerPaneDescription = offerPaneDescription;
    this.offerPrice = offerPrice;
    this.offerTitle = offerTitle;
  }

  public abstract void setStepViewModel(
      @Nullable OnScreenPurchaseStepAddPackageViewModel stepViewModel);

  /**
   * Returns null until setStepViewModel has stored a value.
   */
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
