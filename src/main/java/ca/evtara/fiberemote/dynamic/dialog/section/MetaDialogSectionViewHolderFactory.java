/*
 * Maps a section's class to a view type id, and a view type id to a new holder. Options sections
 * go with the option-group holder and buttons sections with the buttons holder. Any other class or
 * id throws a RuntimeException, so the two methods must stay in step for every section type.
 */
package ca.evtara.fiberemote.dynamic.dialog.section;

import android.view.ViewGroup;

import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.ButtonsMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.OptionsMetaDialogSection;
import ca.virginmobile.tv.android.R;

public class MetaDialogSectionViewHolderFactory {

  public static int getViewType(MetaDialogSection metaDialogSection) {
    // instanceof checks mean subclasses of these section types get the same view type.
    if (metaDialogSection instanceof OptionsMetaDialogSection) {
      return R.id.view_type_options_meta_dialog_section;
    } else if (metaDialogSection instanceof ButtonsMetaDialogSection) {
      return R.id.view_type_buttons_meta_dialog_section;
    }
    throw new RuntimeException("No view type associated for instance " + metaDialogSection.getClass().getSimpleName());
  }

  public static MetaDialogSectionViewHolder getViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case R.id.view_type_buttons_meta_dialog_section:
        return ButtonsMetaDialogSectionViewHolder.Companion.newInstance(parent);
      case R.id.view_type_options_meta_dialog_section:
        return MetaOptionGroupDialogSectionViewHolder.newInstance(parent);
    }
    throw new RuntimeException("No ViewHolder associated for view type " + viewType);
  }
}
