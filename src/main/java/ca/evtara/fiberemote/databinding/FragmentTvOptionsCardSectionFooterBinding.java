/*
 * Declares the binding for an options-card section footer: one final TextView field, plus a
 * MetaLabel and a subscription manager held as bound variables. The setters are abstract and left
 * to a subclass, and the getters return the stored values, which are null until set. Instances
 * come from inflate, which passes the footer layout to the data binding runtime.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentTvOptionsCardSectionFooterBinding extends ViewDataBinding {
  @NonNull
  public final TextView cardOptionsSectionFooter;

  protected MetaLabel mSectionFooterLabel;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  /**
   * The footer view is assigned once here and never changes afterwards.
   */
  protected FragmentTvOptionsCardSectionFooterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cardOptionsSectionFooter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardOptionsSectionFooter = cardOptionsSectionFooter;
  }

  public abstract void setSectionFooterLabel(@Nullable MetaLabel sectionFooterLabel);

  @Nullable
  public MetaLabel getSectionFooterLabel() {
    return mSectionFooterLabel;
  }

  public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

  @Nullable
  public SCRATCHSubscriptionManager getSubscriptionManager() {
    return mSubscriptionManager;
  }

  @NonNull
  public static FragmentTvOptionsCardSectionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default binding component when the caller supplies none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTvOptionsCardSectionFooterBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; either way the binding for the
    // footer layout is returned.
    return ViewDataBinding.<FragmentTvOptionsCardSectionFooterBinding>inflateInternal(inflater, R.layout.fragment_tv_options_card_section_footer, root, attachToRoot, component);
  }
}
