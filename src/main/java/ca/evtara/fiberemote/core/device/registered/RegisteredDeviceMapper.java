/*
 * Converts between JSON nodes and RegisteredDevice in both directions, for single objects and for
 * arrays. Reading builds a RegisteredDeviceImpl from the deviceName, udid, isStreaming and
 * isCurrentDevice keys. Writing puts the same four keys into a mutable node. The static helpers
 * are also used by RegisteredDevicesInfoMapper for its devices array.
 */
package ca.evtara.fiberemote.core.device.registered;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RegisteredDeviceMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RegisteredDevice>
{
    @Override
    public RegisteredDevice mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        // Takes the root node's object and hands it to the static toObject.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(RegisteredDevice object)
    {
        // The object must be non-null: fromObject returns null for a null object, and toString is
        // then called on that result.
        return fromObject(object).toString();
    }

    /**
     * A null node gives null rather than an empty device.
     */
    public static RegisteredDevice toObject(SCRATCHJsonNode root)
    {
        if (root == null)
            return null;
        
        final RegisteredDeviceImpl response = new RegisteredDeviceImpl();
        // The JSON key is deviceName, while the Java field is name. The two string fields are read
        // as nullable.
        response.name = root.getNullableString("deviceName");
        response.udid = root.getNullableString("udid");
        response.isStreaming = root.getBoolean("isStreaming");
        response.isCurrentDevice = root.getBoolean("isCurrentDevice");
        response.applyDefaults();
        
        return response;
    }
    
    /**
     * A null array gives null, not an empty list.
     */
    public static List<RegisteredDevice> toList(SCRATCHJsonArray rootArray)
    {
        if (rootArray == null)
            return null;
        
        List<RegisteredDevice> list = new ArrayList<RegisteredDevice>();
        for (int idx = 0; idx < rootArray.size(); idx ++)
        {
            // Order is kept, and a null node becomes a null entry through toObject.
            list.add(toObject(rootArray.getNode(idx)));
        }
        // Callers get a read-only list. Adding to it or removing from it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(RegisteredDevice object)
    {
        // Writes into a new mutable node taken from the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    
    public static SCRATCHJsonNode fromObject(RegisteredDevice object, SCRATCHMutableJsonNode output)
    {
        // Checked before the null-object test, so a null output fails even when the object is
        // null.
        Validate.notNull(output);
        if (object == null)
            return null;

        output.set("deviceName", object.name());
        output.set("udid", object.udid());
        output.set("isStreaming", object.isStreaming());
        output.set("isCurrentDevice", object.isCurrentDevice());
        return output;
    }
    
    /**
     * A null list gives null. A null element adds the null returned by fromObject.
     */
    public static SCRATCHJsonArray fromList(List<RegisteredDevice> objects)
    {
        if (objects == null)
            return null;
        
        SCRATCHMutableJsonArray rootArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (RegisteredDevice object : objects)
        {
            rootArray.add(fromObject(object));
        }
        return rootArray;
    }
}
