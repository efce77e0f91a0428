package ca.evtara.fiberemote.core.watchon.cast.communication.message;

import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class CastReceiverMessageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastReceiverMessage>
{
    public CastReceiverMessageMapper()
    {
    }

    /**
     * A null node gives null rather than an empty message.
     */
    public static CastReceiverMessage toObject(SCRATCHJsonNode source)
    {
        if (source == null)
        {
            return null;
        }

        CastReceiverMessageImpl object = new CastReceiverMessageImpl();
        // The enum is resolved from the "type" string. "data" may be absent, and then it stays
        // null.
        object.setType(SCRATCHEnumUtils.getEnum(CastReceiverMessageType.values(), source.getString("type")));
        object.setData(source.getNullableString("data"));
        return object.applyDefaults();
    }
}
