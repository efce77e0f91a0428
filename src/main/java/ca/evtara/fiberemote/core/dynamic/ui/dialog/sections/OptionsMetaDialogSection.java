/*
 * Marks a dialog section whose content is one option group, returned by options().
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.sections;

import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;

public interface OptionsMetaDialogSection extends MetaDialogSection
{

    MetaOptionGroup options();

}
