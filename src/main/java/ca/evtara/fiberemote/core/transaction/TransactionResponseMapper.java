/*
 * Reads and writes purchase results as JSON. toObject pulls assetId and grantToken as nullable
 * strings and validates, so a response missing either field throws SCRATCHModelNullFieldException;
 * fromObject writes both keys into a mutable node.
 */
package ca.evtara.fiberemote.core.transaction;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class TransactionResponseMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<TransactionResponse> {

    @Override
    public TransactionResponse mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(TransactionResponse o) {
        return fromObject(o).toString();
    }

    /**
     * Only a null node yields null; any present node must carry both fields.
     */
    public static TransactionResponse toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        TransactionResponseImpl object = new TransactionResponseImpl();
        object.setAssetId(jsonNode.getNullableString("assetId"));
        object.setGrantToken(jsonNode.getNullableString("grantToken"));
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(TransactionResponse model) {
        // Uses a fresh node from the configured JSON factory for each call.
        return fromObject(model, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(TransactionResponse model, SCRATCHMutableJsonNode mutableJsonNode) {
        // The node is required before the model is looked at; a null model then returns null
        // rather than the node.
        Validate.notNull(mutableJsonNode);
        if (model == null) {
            return null;
        }
        mutableJsonNode.set("assetId", model.getAssetId());
        mutableJsonNode.set("grantToken", model.getGrantToken());
        return mutableJsonNode;
    }

}
