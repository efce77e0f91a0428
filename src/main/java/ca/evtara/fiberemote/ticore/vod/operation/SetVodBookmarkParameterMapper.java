/*
 * Converts a SetVodBookmarkParameter to and from a JSON object holding a single position field.
 * The mapper's parsing and serializing hooks delegate to the static toObject and fromObject
 * helpers, which other code can also call directly.
 */
package ca.evtara.fiberemote.ticore.vod.operation;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class SetVodBookmarkParameterMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<SetVodBookmarkParameter> {

    @Override
    public SetVodBookmarkParameter mapObject(SCRATCHJsonRootNode jsonNodeFactory) {
        return toObject(jsonNodeFactory.getObject());
    }


    @Override
    public String objectToString(SetVodBookmarkParameter object) {
        return fromObject(object).toString();
    }

    /**
     * A null node yields null. Otherwise the position is read with getInt, and applyDefaults
     * changes nothing because it returns the instance as it is.
     */
    public static SetVodBookmarkParameter toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        SetVodBookmarkParameterImpl instance = new SetVodBookmarkParameterImpl();
        instance.setPosition(jsonNode.getInt("position"));
        
        instance.applyDefaults();
        return instance;
    }

    public static SCRATCHJsonNode fromObject(SetVodBookmarkParameter object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The target node must be non-null even when object is null, because the validation runs
     * before the null check. A null object then returns null rather than the untouched node.
     */
    public static SCRATCHJsonNode fromObject(SetVodBookmarkParameter object, SCRATCHMutableJsonNode resultAsJsonNode) {
        Validate.notNull(resultAsJsonNode);
        if (object == null) {
            return null;
        }

        resultAsJsonNode.set("position", Integer.valueOf(object.position()));
        
        return resultAsJsonNode;
    }
}
