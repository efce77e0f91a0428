/*
 * Declares the binding for an options-card action item. It holds nine views of the inflated layout
 * as final fields and four bound variables in protected fields: subscription manager, image flow
 * binder, accessibility index and view model. The setters are abstract, so a subclass decides how
 * a new value is stored and turned into a rebind, while the getters here only read the fields
 * back. Callers get an instance through inflate, which hands the layout resource to the data
 * binding runtime, and then set the variables before the views show anything.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * Views reach this class only through the protected constructor, so each view field is fixed once
 * at construction and never reassigned.
 */
public abstract class FragmentTvOptionsCardSectionActionItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView cardOptionsItemActionFooter;

  @NonNull
  public final TextView cardOptionsItemActionHeader;

  @NonNull
  public final ImageView cardOptionsItemActionImageLeft;

  @NonNull
  public final ImageView cardOptionsItemActionImageLeftDecoration;

  @NonNull
  public final Barrier cardOptionsItemActionImageLeftDecorationBarrier;

  @NonNull
  public final ImageView cardOptionsItemActionImageRight;

  @NonNull
  public final Barrier cardOptionsItemActionImageRightBarrier;

  @NonNull
  public final TextView cardOptionsItemActionSubtitle;

  @NonNull
  public final TextView cardOptionsItemActionTitle;

  /**
   * The four protected fields below are written by the subclass setters and read back by the
   * getters, and each one is null until its setter is called.
   */
  protected SCRATCHSubscriptionManager mSubscriptionManager;

  protected ImageFlowBinder mImageFlowBinder;

  protected Integer mIndexInListForAccessibility;

  protected ActionItemViewModel mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sets how many observable fields the
   * binding can track. The view arguments are stored in the order given, so a subclass must pass
   * them in the order of these parameters.
   */
  protected FragmentTvOptionsCardSectionActionItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cardOptionsItemActionFooter,
      TextView cardOptionsItemActionHeader, ImageView cardOptionsItemActionImageLeft,
      ImageView cardOptionsItemActionImageLeftDecoration,
      Barrier cardOptionsItemActionImageLeftDecorationBarrier,
      ImageView cardOptionsItemActionImageRight, Barrier cardOptionsItemActionImageRightBarrier,
      TextView cardOptionsItemActionSubtitle, TextView cardOptionsItemActionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardOptionsItemActionFooter = cardOptionsItemActionFooter;
    this.cardOptionsItemActionHeader = cardOptionsItemActionHeader;
    this.cardOptionsItemActionImageLeft = cardOptionsItemActionImageLeft;
    this.cardOptionsItemActionImageLeftDecoration = cardOptionsItemActionImageLeftDecoration;
    this.cardOptionsItemActionImageLeftDecorationBarrier = cardOptionsItemActionImageLeftDecorationBarrier;
    this.cardOptionsItemActionImageRight = cardOptionsItemActionImageRight;
    this.cardOptionsItemActionImageRightBarrier = cardOptionsItemActionImageRightBarrier;
    this.cardOptionsItemActionSubtitle = cardOptionsItemActionSubtitle;
    this.cardOptionsItemActionTitle = cardOptionsItemActionTitle;
  }

  public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

  @Nullable
  public SCRATCHSubscriptionManager getSubscriptionManager() {
    return mSubscriptionManager;
  }

  public abstract void setImageFlowBinder(@Nullable ImageFlowBinder imageFlowBinder);

  @Nullable
  public ImageFlowBinder getImageFlowBinder() {
    return mImageFlowBinder;
  }

  public abstract void setIndexInListForAccessibility(@Nullable Integer indexInListForAccessibility);

  @Nullable
  public Integer getIndexInListForAccessibility() {
    return mIndexInListForAccessibility;
  }

  public abstract void setViewModel(@Nullable ActionItemViewModel viewModel);

  @Nullable
  public ActionItemViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component, so any component-supplied adapters come from the
   * application-wide default.
   */
  @NonNull
  public static FragmentTvOptionsCardSectionActionItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTvOptionsCardSectionActionItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates the action item layout and returns its binding; with attachToRoot
    // true the result is also added to root.
    return ViewDataBinding.<FragmentTvOptionsCardSectionActionItemBinding>inflateInternal(inflater, R.layout.fragment_tv_options_card_section_action_item, root, attachToRoot, component);
  }
}
