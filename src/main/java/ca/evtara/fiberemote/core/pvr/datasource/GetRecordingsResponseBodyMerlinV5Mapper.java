/*
 * Converts between JSON nodes and the recordings response body in both directions, and plugs into
 * the SCRATCH HTTP bidirectional mapper through mapObject and objectToString. Reading builds an
 * Impl and fills it from the "recordings" array through PvrRecordingV5MerlinMapper.toList. It then
 * applies defaults and validates, so a null list becomes a default or raises an exception. Writing
 * sets that array on a mutable node.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class GetRecordingsResponseBodyMerlinV5Mapper extends SCRATCHHttpJsonBidirectionalMapperImpl<GetRecordingsResponseBodyMerlinV5> {
    @Override
    public GetRecordingsResponseBodyMerlinV5 mapObject(SCRATCHJsonRootNode source) {
        return toObject(source.getObject());
    }

    @Override
    public String objectToString(GetRecordingsResponseBodyMerlinV5 object) {
        return fromObject(object).toString();
    }

    public static GetRecordingsResponseBodyMerlinV5 toObject(SCRATCHJsonNode source) {
        // A null source gives a null result instead of an empty body.
        if (source == null) {
            return null;
        }
        GetRecordingsResponseBodyMerlinV5Impl result = new GetRecordingsResponseBodyMerlinV5Impl();

        result.setRecordings(PvrRecordingV5MerlinMapper.toList(source.getArray("recordings")));

        return result.applyDefaults().validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(GetRecordingsResponseBodyMerlinV5 object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(GetRecordingsResponseBodyMerlinV5 object, SCRATCHMutableJsonNode destination) {
        // The destination is checked before the null-object test, so a null destination fails even
        // when the object is null.
        Validate.notNull(destination);

        if (object == null) {
            // A null object returns null and leaves the destination untouched.
            return null;
        }

        destination.set("recordings", PvrRecordingV5MerlinMapper.fromList(object.recordings()));

        return destination;
    }
}
