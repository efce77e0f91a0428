/*
 * Declares the view fields and variable setters for the options card section layout: a title, a
 * footer and a linear container for the items. These are bound from a section view model together
 * with an image flow binder and a subscription manager. The static inflate methods build the
 * binding from R.layout.fragment_options_card_section, and a concrete subclass implements the
 * setters and the binding pass.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentOptionsCardSectionBinding extends ViewDataBinding {
  /**
   * The view fields are final, assigned once by the constructor from the mapped view array, and
   * never null.
   */
  @NonNull
  public final TextView cardOptionsSectionFooter;

  @NonNull
  public final LinearLayout cardOptionsSectionItems;

  @NonNull
  public final TextView cardOptionsSectionTitle;

  /**
   * The variable values live here so concrete setters can store them and binding passes can read
   * them; they are plain fields, not observed.
   */
  protected ImageFlowBinder mImageFlowBinder;

  protected OptionsCardViewModelController.SectionViewModel mViewModel;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, passed straight to
   * ViewDataBinding.
   */
  protected FragmentOptionsCardSectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cardOptionsSectionFooter, LinearLayout cardOptionsSectionItems,
      TextView cardOptionsSectionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardOptionsSectionFooter = cardOptionsSectionFooter;
    this.cardOptionsSectionItems = cardOptionsSectionItems;
    this.cardOptionsSectionTitle = cardOptionsSectionTitle;
  }

  public abstract void setImageFlowBinder(@Nullable ImageFlowBinder imageFlowBinder);

  public abstract void setViewModel(@Nullable OptionsCardViewModelController.SectionViewModel viewModel);

  public abstract void setSubscriptionManager(
      @Nullable SCRATCHSubscriptionManager subscriptionManager);

  /**
   * Inflates with the default binding component; root and attachToRoot have the same meaning as in
   * LayoutInflater.inflate.
   */
  @NonNull
  public static FragmentOptionsCardSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same inflation with an explicit binding component; it is deprecated, so new callers use the
   * three-argument overload.
   */
  @Deprecated
  @NonNull
  public static FragmentOptionsCardSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOptionsCardSectionBinding>inflateInternal(inflater, R.layout.fragment_options_card_section, root, attachToRoot, component);
  }
}
