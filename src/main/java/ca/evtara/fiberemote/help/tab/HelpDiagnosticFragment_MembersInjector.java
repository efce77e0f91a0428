/*
 * Writes the given DiagnosticController straight into the fragment's field, with no checks.
 */
package ca.evtara.fiberemote.help.tab;

import ca.evtara.fiberemote.core.diagnostic.DiagnosticController;

public final class HelpDiagnosticFragment_MembersInjector  {
    public static void injectController(HelpDiagnosticFragment instance, DiagnosticController controller) {
        instance.controller = controller;
    }
}
