/*
 * Converts EpgInfo to and from the library's JSON nodes for HTTP exchange. Reading builds an
 * EpgInfoImpl from four keys; writing puts the same four keys into a mutable node, which
 * objectToString then turns into text.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class EpgInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EpgInfo>
{
    /**
     * Unwraps the root node's object and delegates to toObject.
     */
    @Override
    public EpgInfo mapObject(SCRATCHJsonRootNode jsonNode)
    {
        return toObject(jsonNode.getObject());
    }

    @Override
    public String objectToString(EpgInfo value)
    {
        return fromObject(value).toString();
    }

	/**
	 * A null node yields null rather than an empty EpgInfoImpl.
	 */
	public static EpgInfo toObject(SCRATCHJsonNode jsonNode) {
		if (jsonNode == null) return null;

		EpgInfoImpl epgInfo = new EpgInfoImpl();
		epgInfo.setVersion(jsonNode.getInt("version"));
		epgInfo.setMinStartTime(jsonNode.getInstant("minStartTime"));
		epgInfo.setMaxEndTime(jsonNode.getInstant("maxEndTime"));
		// The JSON key is schedulesBlockHoursDuration, not the property name; fromObject writes
		// the same key, so both directions must change together.
		epgInfo.setSchedulesBlockDurationInHours(jsonNode.getInt("schedulesBlockHoursDuration"));

		epgInfo.applyDefaults();
		return epgInfo; 
	}

	public static SCRATCHJsonNode fromObject(EpgInfo value) 
	{
		// Overload that supplies a freshly created mutable node from the configured JSON factory.
		return fromObject(value, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
	}
    
    public static SCRATCHJsonNode fromObject(EpgInfo value, SCRATCHMutableJsonNode jsonNode)
    {
        // The node is validated before the value is checked, so even a null value needs a non-null
        // node; a null value then returns null and leaves the node untouched.
        Validate.notNull(jsonNode);
        if (value == null) return null;

		jsonNode.set("version", value.getVersion());
		jsonNode.set("minStartTime", value.getMinStartTime());
		jsonNode.set("maxEndTime", value.getMaxEndTime());
		jsonNode.set("schedulesBlockHoursDuration", value.getSchedulesBlockDurationInHours());

        return jsonNode;
    }
}
