package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings;

import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionImpl;

import java.util.List;

/**
 * This class keeps the options of the Hide Player Overlay Delay Selection Dialog so that the selected one can be marked as checked.
 */
public final class HidePlayerOverlayOptionUtil {
    /**
     * Shared by every dialog and holds the last list built. It must be set before
     * setSelectedOption runs.
     */
    private static List<MetaOptionImpl> metaOptions;

    public static void setSelectedOption(final MetaOptionImpl selectedOption) {
        for (MetaOptionImpl metaOption : metaOptions) {
            // Identity match, so only the passed option stays checked.
            metaOption.setSelected(metaOption == selectedOption);
        }
    }

    public static void setOptions(final List<MetaOptionImpl> metaOptions) {
        HidePlayerOverlayOptionUtil.metaOptions = metaOptions;
    }
}
