/*
 * Builds the list of receivers from a JSON array. Receivers are only built when the node's
 * "tvService" is "dth". Each receiver can be changed by an application preference keyed by its
 * receiver id. The preference can force the connected flag or mark the receiver hidden, and hidden
 * receivers still appear in the list.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.ReadOnlyApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfoImpl;

import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReceiversDeserializer
{

    /**
     * Reads the preferences from the current environment on every call. The key is the fixed
     * prefix plus the receiver id, so id "R1" gives "receivers.isConnected.override.R1". The empty
     * string is the default when the key is unset.
     */
    public String getOverrideForReceiverIdPreferenceKey(String receiverId)
    {
        ReadOnlyApplicationPreferences receiverConnectivityOverride = EnvironmentFactory.currentEnvironment.provideApplicationPreferences();
        String dynamicPreferenceKey = "receivers.isConnected.override." + receiverId;
        return receiverConnectivityOverride.getString(new StringApplicationPreferenceKeyImpl(dynamicPreferenceKey, ""));
    }

    public List<ReceiverInfo> deserialize(SCRATCHJsonNode jsonNode, String fieldName)
    {
        SCRATCHJsonArray array = jsonNode.getArray(fieldName);
        // "tvService" is read before the array is checked. Anything other than "dth", or a missing
        // or empty array, gives the shared empty list.
        if((jsonNode.getString("tvService").equals("dth")) && (array != null) && !(array.size() == 0))
        {
            List<ReceiverInfo> receivers = new ArrayList<>();
            for(int index = 0; index < array.size(); index++)
            {
                SCRATCHJsonNode receiver = array.getNode(index);
                String receiverId = receiver.getString("receiverId");
                String modelNumber = receiver.getString("modelNumber");
                boolean isConnected = receiver.getBoolean("isConnected");
                // A model number of "M100" and a receiver id of "R1" give the display name "M100
                // (R1)".
                String displayName = modelNumber + " (" + receiverId + ")";

                // A preference of "true"/"false" overrides the reported connectivity; "hide" hides the receiver
                String connectedOverride = getOverrideForReceiverIdPreferenceKey(receiverId);
                ReceiverInfoImpl.Builder receiverBuilder = ReceiverInfoImpl.builder()
                        .receiverId(receiverId)
                        .modelNumber(modelNumber)
                        .displayName(displayName);

                // Only the exact lower-case values "true" and "false" replace the reported flag.
                // For example, "false" makes the receiver disconnected even when the JSON says it
                // is connected. Any other value, including "" and "hide", keeps the reported flag.
                if (connectedOverride.equals("true") || connectedOverride.equals("false"))
                {
                    receiverBuilder.isConnected(convertToBoolean(connectedOverride));
                }
                else
                {
                    receiverBuilder.isConnected(isConnected);
                }
                // A value of exactly "hide" sets the hidden flag. The receiver is still built and
                // added, and it keeps its reported connectivity.
                receiverBuilder.isHiddenByPreferences(connectedOverride.equals("hide"));

                receivers.add(receiverBuilder.build());
            }
            return receivers;
        }
        return Collections.emptyList();
    }

    /**
     * Only called with "true" or "false", so a plain comparison with "true" is enough.
     */
    private boolean convertToBoolean(String boolString)
    {
        return boolString.equals("true");
    }

}
