package ca.evtara.fiberemote.ticore.util;

import ca.evtara.fiberemote.ticore.event.movetoscratch.FonsePromiseHelper;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AvailableInternalNetworkPromise {

    /**
     * Converts the stateData observable into a promise. After this method, the NONE type of network is removed : it should not be shown on UI (it only defines that the user is on a non-internal network)
     * 
     * @param availableNetworksStateData
     *            All Internal Networks available for the current logged user
     * @param timeoutDuration
     *            The timeout for the observable to be resolved
     * @return A SCRATCHPromise emitting the list of available networks, or an empty list on error
     */
    public static SCRATCHPromise<List<AvailableInternalNetwork>> from(SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableNetworksStateData, SCRATCHDuration timeoutDuration) {
        // Waits for a non-pending state and then strips NONE. An error from any stage resolves to
        // an empty list, so the promise does not fail.
        return availableNetworksStateData
                .convert(FonsePromiseHelper.<List<AvailableInternalNetwork>>promiseFromNonPending(timeoutDuration))
                .map(RemoveAvailableNetworkOfTypeNoneMapper.sharedInstance())
                .onErrorReturn(error -> SCRATCHPromise.resolved(Collections.<AvailableInternalNetwork>emptyList()));
    }

    private static final class RemoveAvailableNetworkOfTypeNoneMapper implements
            SCRATCHFunction<List<AvailableInternalNetwork>, List<AvailableInternalNetwork>> {

        private static final SCRATCHFunction<List<AvailableInternalNetwork>, List<AvailableInternalNetwork>> sharedInstance = new RemoveAvailableNetworkOfTypeNoneMapper();

        @Override
        public List<AvailableInternalNetwork> apply(List<AvailableInternalNetwork> input) {
            // Copying leaves the caller's list untouched. List.remove(Object) drops only the first
            // NONE.
            List<AvailableInternalNetwork> output = new ArrayList<>(input);
            output.remove(AvailableInternalNetwork.NONE);
            // Consumers get a read-only list. Adding to it throws UnsupportedOperationException.
            return Collections.unmodifiableList(output);
        }

        public static SCRATCHFunction<List<AvailableInternalNetwork>, List<AvailableInternalNetwork>> sharedInstance() {
            return sharedInstance;
        }
    }

}
