package ca.evtara.fiberemote.help.tab;

import ca.evtara.fiberemote.core.help.HelpController;

public final class SettingsSupportFragment_MembersInjector  {
    /**
     * Writes the field directly, so helpController must stay accessible from this package.
     */
    public static void injectHelpController(SettingsSupportFragment instance, HelpController helpController) {
        instance.helpController = helpController;
    }
}
