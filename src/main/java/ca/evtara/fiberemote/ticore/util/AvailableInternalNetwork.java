/*
 * Lists the internal networks a user can be on, each tied to a name string that acts as its key,
 * its toString text and what the list serializer writes. getValue returns the constant itself, so
 * each constant serves as its own key-value pair.
 */
package ca.evtara.fiberemote.ticore.util;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.List;

public enum AvailableInternalNetwork implements SCRATCHKeyTypeWithValue<AvailableInternalNetwork> {

    NONE(""),
    BELL_INTERNAL_VLAN("VLAN36");

    private final String networkName;

    AvailableInternalNetwork(String networkName) {
        this.networkName = networkName;
    }

    @Override
    public String getKey() {
        return networkName;
    }
    
    @Override
    public AvailableInternalNetwork getValue() {
        return this;
    }
    
    @Override
    public String toString() {
        return networkName;
    }

    /**
     * Serializes the list as a JSON array of network names
     */
    public static class AvailableInternalNetworkListSerializer  {

        /**
         * Writes one JSON array under key, holding each entry's network name in list order;
         * duplicates are kept, and a null list throws NullPointerException in the loop.
         */
        public void serialize(SCRATCHMutableJsonNode json, String key, List<AvailableInternalNetwork> availableInternalNetworkList) {
            SCRATCHMutableJsonArray scratchMutableJsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
            for (AvailableInternalNetwork availableNetwork : availableInternalNetworkList) {
                scratchMutableJsonArray.add(availableNetwork.networkName);
            }
            json.set(key, scratchMutableJsonArray);
        }

    }

    public static class AvailableInternalNetworkListDeserializer {
    }

}
