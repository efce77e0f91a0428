/*
 * Reports the state of one web service component for diagnostics. The constructor reads a path
 * from application preferences under the component's absolute-path key and pairs it with the key
 * of the master TV account's TV service. It asks the diagnostic connector for that diagnostic,
 * maps the result to its state, and replaces any error with State.UNKNOWN. getDiagnostic is called
 * once, at construction, and getState hands out that same promise on every call.
 */
package ca.evtara.fiberemote.core.diagnostic.impl;

import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.diagnostic.Diagnostic;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticConnector;
import ca.evtara.fiberemote.core.diagnostic.FonseServiceInfo;
import ca.evtara.fiberemote.core.diagnostic.WebServiceComponent;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public class FonseWebServiceInfo implements FonseServiceInfo {
    private final String name;
    private final SCRATCHPromise<State> state;

    /**
     * Both mapping functions hold no state, so one shared instance of each serves every object.
     */
    private static final SCRATCHFunction<Diagnostic, State> TO_STATE = new ToState();
    private static final SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<State>> UNKNOWN_STATE = new UnknownState();

    public FonseWebServiceInfo(WebServiceComponent component, DiagnosticConnector diagnosticConnector, SessionConfiguration sessionConfiguration, ApplicationPreferences applicationPreferences) {
        this.name = component.getName();
        state = diagnosticConnector
                .getDiagnostic(
                        new MutableStringAdapterFromApplicationPreferences(applicationPreferences, component.getAbsolutePathKey()).getValue(),
                        sessionConfiguration.getMasterTvAccount().getTvService().getKey()
                )
                .map(TO_STATE)
                .onErrorReturn(UNKNOWN_STATE);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SCRATCHObservable<State> getState() {
        return state;
    }

    private static class ToState implements SCRATCHFunction<Diagnostic, State> {
        @Override
        public State apply(Diagnostic value) {
            return value.getState();
        }
    }

    private static class UnknownState implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<State>> {
        @Override
        public SCRATCHPromise<State> apply(SCRATCHOperationError value) {
            // The error is ignored, so a failed diagnostic request ends as a resolved UNKNOWN
            // state instead of a failed promise.
            return SCRATCHPromise.resolved(State.UNKNOWN);
        }
    }
}
