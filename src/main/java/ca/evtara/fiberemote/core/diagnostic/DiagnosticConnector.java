/*
 * Fetches a diagnostic asynchronously for a provisioning URL and a TV service.
 */
package ca.evtara.fiberemote.core.diagnostic;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public interface DiagnosticConnector
{
    SCRATCHPromise<Diagnostic> getDiagnostic(String apiProvisioningUrl, String tvService);
}
