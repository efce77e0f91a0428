/*
 * Ignores baseUrl and path and resolves immediately with a SERVICE_UP diagnostic on every call.
 */
package ca.evtara.fiberemote.core.diagnostic;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class MockDiagnosticConnector implements DiagnosticConnector {

    @Override
    public SCRATCHPromise<Diagnostic> getDiagnostic(String baseUrl, String path) {
        return SCRATCHPromise.resolved(DiagnosticImpl.builder().state(FonseServiceInfo.State.SERVICE_UP).build());
    }

}
