/*
 * Produces subscription markers for items, where an item's own marker takes priority over a
 * subscription state. create keeps only the success values of a boolean state stream and maps true
 * to NONE and false to NOT_SUBSCRIBED. wrap follows each marker the item emits: a marker other
 * than NONE is emitted as is, while NONE hands over to the subscription-state marker stream.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public final class MarkerFactory {
    /**
     * The Boolean is unboxed by the conditional, so a null success value would throw a
     * NullPointerException instead of giving a marker.
     */
    public static final SCRATCHFunction<Boolean, Marker> AS_SUBSCRIPTION_STATE_MARKER = new SCRATCHFunction<Boolean, Marker>() {
        @Override
        public Marker apply(Boolean successValue) {
            return successValue ? Marker.NONE : Marker.NOT_SUBSCRIBED;
        }
    };

    public static SCRATCHObservable<Marker> wrap(SCRATCHObservable<SCRATCHStateData<Boolean>> stateMarkerObservable,
                                                 final SCRATCHObservable<Marker> markerObservable) {
        // Built once outside the switchMap, so each time the item marker returns to NONE the same
        // subscription-state stream is switched back in.
        final SCRATCHObservable<Marker> stateMarker = create(stateMarkerObservable);
        return markerObservable.switchMap(new SCRATCHFunction<Marker, SCRATCHObservable<Marker>>() {
            @Override
            public SCRATCHObservable<Marker> apply(Marker itemStateMarker) {
                // Example: item marker NONE with a state of false gives NOT_SUBSCRIBED, and with
                // true gives NONE; any other item marker hides the state entirely.
                return itemStateMarker != Marker.NONE ? SCRATCHObservables.just(itemStateMarker) : stateMarker;
            }
        });
    }

    public static SCRATCHObservable<Marker> create(SCRATCHObservable<SCRATCHStateData<Boolean>> stateMarkerObservable) {
        return stateMarkerObservable.compose(Transformers.stateDataSuccessValue())
                .map(AS_SUBSCRIPTION_STATE_MARKER);
    }
}
