/*
 * Marks a dialog section whose content is a list of buttons, returned by buttons().
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.sections;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;

import java.util.List;

public interface ButtonsMetaDialogSection extends MetaDialogSection
{

    List<MetaButtonEx> buttons();

}
