/*
 * Converts between MultiFactorTokens and JSON nodes keyed "access_token" and "refresh_token", for
 * use as an HTTP response mapper. Reading builds a MultiFactorTokensImpl; writing copies both
 * getters into a mutable node.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class MultiFactorTokensMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<MultiFactorTokens> {

    @Override
    public MultiFactorTokens mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(MultiFactorTokens multiFactorTokens) {
        SCRATCHJsonNode jsonNode = fromObject(multiFactorTokens);
        return jsonNode.toString();
    }

    /**
     * A null node yields null. Otherwise each token is read with getNullableString, and the result
     * passes through applyDefaults.
     */
    public static MultiFactorTokens toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        MultiFactorTokensImpl impl = new MultiFactorTokensImpl();
        impl.setAccess_token(jsonNode.getNullableString("access_token"));
        impl.setRefresh_token(jsonNode.getNullableString("refresh_token"));
        return impl.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(MultiFactorTokens object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The target node goes through Validate.notNull before the object is examined. A null object
     * then returns null rather than the node, and nothing is written into it.
     */
    public static SCRATCHJsonNode fromObject(MultiFactorTokens object, SCRATCHMutableJsonNode jsonNode) {
        Validate.notNull(jsonNode);

        if (object == null) {
            return null;
        }

        jsonNode.set("access_token", object.access_token());
        jsonNode.set("refresh_token", object.refresh_token());
        return jsonNode;
    }
}
