/*
 * Converts between JSON and RegisteredDevicesInfo in both directions. It reads registrationLimit
 * and registeredCount as ints, and delegates the devices array to RegisteredDeviceMapper's list
 * helpers. Writing sets the same three keys on a mutable node.
 */
package ca.evtara.fiberemote.core.device.registered;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class RegisteredDevicesInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RegisteredDevicesInfo>
{   
    @Override
    public RegisteredDevicesInfo mapObject(SCRATCHJsonRootNode rootNode)
    {
        // Takes the root node's object and hands it to the static toObject.
        return toObject(rootNode.getObject());
    }
    
    @Override
    public String objectToString(RegisteredDevicesInfo object)
    {
        SCRATCHJsonNode rootNode = fromObject(object);
        // The object must be non-null: fromObject returns null for a null object, and toString is
        // then called on that result.
        return rootNode.toString();
    }

    /**
     * A null node gives null.
     */
    public static RegisteredDevicesInfo toObject(SCRATCHJsonNode root)
    {
        if (root == null)
            return null;
        
        final RegisteredDevicesInfoImpl response = new RegisteredDevicesInfoImpl();
        response.registrationLimit = root.getInt("registrationLimit");
        response.registeredCount = root.getInt("registeredCount");
        // A missing devices array gives a null list, through toList's null check. Otherwise the
        // list is read-only.
        response.devices = RegisteredDeviceMapper.toList(root.getArray("devices"));
        response.applyDefaults();
        
        return response;
    }
    
    public static SCRATCHJsonNode fromObject(RegisteredDevicesInfo object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    
    public static SCRATCHJsonNode fromObject(RegisteredDevicesInfo object, SCRATCHMutableJsonNode output)
    {
        // Checked before the null-object test, so a null output fails even when the object is
        // null.
        Validate.notNull(output);
        if (object == null)
            return null;

        output.set("registrationLimit", object.registrationLimit());
        output.set("registeredCount", object.registeredCount());
        // A null device list writes the null returned by fromList.
        output.set("devices", RegisteredDeviceMapper.fromList(object.devices()));
        return output;
    }
}
