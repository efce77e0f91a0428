/*
 * Holder for an options section. newInstance inflates the option-group layout, and the base
 * constructor's ButterKnife binding fills optionGroup. Each bind sets up the group as a vertical
 * list with dividers between items, then binds the section's options to it under that binding's
 * subscription manager.
 */
package ca.evtara.fiberemote.dynamic.dialog.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.OptionsMetaDialogSection;
import ca.evtara.fiberemote.view.meta.MetaOptionGroupView;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderOptionGroupViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class MetaOptionGroupDialogSectionViewHolder extends MetaDialogSectionViewHolder<OptionsMetaDialogSection> {

  /**
   * Set by the base constructor's ButterKnife.bind, so the inflated layout must contain this id.
   */
  @BindView(R.id.meta_option_group)
  MetaOptionGroupView optionGroup;

  public MetaOptionGroupDialogSectionViewHolder(View itemView) {
    super(itemView);
  }

  public static MetaOptionGroupDialogSectionViewHolder newInstance(ViewGroup parent) {
    View itemView = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.meta_dialog_section_option_group, parent, false);

    return new MetaOptionGroupDialogSectionViewHolder(itemView);
  }

  @Override
  protected void doBind(OptionsMetaDialogSection section, SCRATCHSubscriptionManager subscriptionManager) {
    // Setup runs again on every bind; the same values are set each time, so a reused holder stays
    // the same.
    optionGroup.setOrientation(LinearLayout.VERTICAL);
    optionGroup.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    optionGroup.setDividerDrawable(ContextCompat.getDrawable(optionGroup.getContext(), R.drawable.linear_layout_divider));
    // Only the group view itself is left out of accessibility; its child views are still reported.
    optionGroup.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

    MetaViewBinderOptionGroupViewKt.bindMetaOptionGroup(MetaViewBinder.INSTANCE, optionGroup, section.options(), subscriptionManager);
  }
}
