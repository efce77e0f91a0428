/*
 * Writes the given LegalController straight into the fragment's field, with no checks.
 */
package ca.evtara.fiberemote.help.tab;

import ca.evtara.fiberemote.core.help.LegalController;

public final class SettingsLegalFragment_MembersInjector  {
    public static void injectLegalController(SettingsLegalFragment instance, LegalController legalController) {
        instance.legalController = legalController;
    }
}
