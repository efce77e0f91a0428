/*
 * Declares the binding for an options-card section title: a single TextView plus two bound
 * variables, a MetaLabel and a subscription manager. The setters are abstract and implemented by a
 * subclass, and the getters return the stored values, which stay null until set. inflate hands the
 * title layout to the data binding runtime and returns the typed binding.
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

public abstract class FragmentTvOptionsCardSectionTitleBinding extends ViewDataBinding {
  @NonNull
  public final TextView cardOptionsSectionTitle;

  protected MetaLabel mSectionTitleLabel;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  /**
   * The title view is fixed here and stays the same for the life of the binding.
   */
  protected FragmentTvOptionsCardSectionTitleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cardOptionsSectionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardOptionsSectionTitle = cardOptionsSectionTitle;
  }

  public abstract void setSectionTitleLabel(@Nullable MetaLabel sectionTitleLabel);

  @Nullable
  public MetaLabel getSectionTitleLabel() {
    return mSectionTitleLabel;
  }

  public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

  @Nullable
  public SCRATCHSubscriptionManager getSubscriptionManager() {
    return mSubscriptionManager;
  }

  @NonNull
  public static FragmentTvOptionsCardSectionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component in place of a caller-supplied one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTvOptionsCardSectionTitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When attachToRoot is true, the new view is added to root before the binding is returned.
    return ViewDataBinding.<FragmentTvOptionsCardSectionTitleBinding>inflateInternal(inflater, R.layout.fragment_tv_options_card_section_title, root, attachToRoot, component);
  }
}
