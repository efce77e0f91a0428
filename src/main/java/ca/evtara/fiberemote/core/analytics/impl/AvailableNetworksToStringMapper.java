/*
 * Turns a state snapshot of the available internal networks into one string, made of the networks'
 * toString values joined with commas and wrapped in square brackets.
 */
package ca.evtara.fiberemote.core.analytics.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

class AvailableNetworksToStringMapper implements SCRATCHFunction<SCRATCHStateData<List<AvailableInternalNetwork>>, String> {

    @Override
    public String apply(final SCRATCHStateData<List<AvailableInternalNetwork>> value) {

        // A state that is not a success gives an empty string, not "[]".
        if(!value.isSuccess()) {
            return "";
        }

        // Null data is treated as an empty list, so a success with no networks gives "[]".
        String joinedNetworks = StringUtils.joinStringsWithCommaSeparator(SCRATCHCollectionUtils.map(SCRATCHCollectionUtils.nullSafe(value.getData()), AvailableInternalNetwork::toString));

        if (joinedNetworks != null && !joinedNetworks.isEmpty()) {
            return "[" + joinedNetworks + "]";
        }

        return "[]";
    }
}
