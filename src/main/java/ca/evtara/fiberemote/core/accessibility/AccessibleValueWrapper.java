/*
 * Bundles an observable value with observable accessible description and value strings. It exposes
 * the two strings through the Accessible interface and the raw value through get(). The
 * constructor stores the three observables exactly as given, without null checks or
 * transformation.
 */
package ca.evtara.fiberemote.core.accessibility;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public class AccessibleValueWrapper<T> implements Accessible, Serializable {

    private final SCRATCHObservable<T> value;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<String> accessibleValue;


    public AccessibleValueWrapper(SCRATCHObservable<T> value, SCRATCHObservable<String> accessibleDescription, SCRATCHObservable<String> accessibleValue) {
        this.value = value;
        this.accessibleDescription = accessibleDescription;
        this.accessibleValue = accessibleValue;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return accessibleValue;
    }
    
    public SCRATCHObservable<T> get() {
        return value;
    }
}
