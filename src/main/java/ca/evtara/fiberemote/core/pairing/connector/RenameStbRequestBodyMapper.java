/*
 * Converts rename request bodies to and from JSON objects with the keys deviceId, deviceName and
 * tvAccountId. Reading goes through toObject into a new RenameStbRequestBodyImpl. Writing goes
 * through fromObject, which fills either a given mutable node or a fresh one from the configured
 * JSON factory; the request connector uses this mapper to produce the POST body.
 */
package ca.evtara.fiberemote.core.pairing.connector;

import ca.evtara.fiberemote.core.pairing.connector.PairingV4Connector.RenameStbRequestBody;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class RenameStbRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RenameStbRequestBody>
{
    @Override
    public RenameStbRequestBody mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        // Reads the root's object node, so the body must be a JSON object rather than an array or
        // a scalar.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(RenameStbRequestBody object)
    {
        // Serializes through a fresh mutable node from the configured JSON factory.
        return RenameStbRequestBodyMapper.fromObject(object).toString();
    }

    public static RenameStbRequestBody toObject(SCRATCHJsonNode node)
	{
		// A missing node gives null instead of an empty body.
		if (node == null)
			return null;

        RenameStbRequestBodyImpl impl = new RenameStbRequestBodyImpl();
        // Each key is read with getNullableString, so the resulting body can carry null fields.
        impl.setDeviceId(node.getNullableString("deviceId"));
        impl.setDeviceName(node.getNullableString("deviceName"));
        impl.setTvAccountId(node.getNullableString("tvAccountId"));
        return impl.applyDefaults();
	}

	public static SCRATCHJsonNode fromObject(RenameStbRequestBody object)
    {
        return RenameStbRequestBodyMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

	public static SCRATCHJsonNode fromObject(RenameStbRequestBody object, SCRATCHMutableJsonNode output)
    {
        // The output node must be non-null even when object is null; a null object returns null
        // without writing to output.
        Validate.notNull(output);

        if (object == null)
        {
            return null;
        }

        output.set("deviceId", object.deviceId());
        output.set("deviceName", object.deviceName());
        output.set("tvAccountId", object.tvAccountId());

        return output;
    }
}
