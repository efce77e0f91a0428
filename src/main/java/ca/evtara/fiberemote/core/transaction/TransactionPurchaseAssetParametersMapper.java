/*
 * Converts purchase parameters between objects and JSON nodes for the HTTP layer. Writing puts
 * assetId and offerId into a mutable node; reading takes both keys as nullable strings, then runs
 * applyDefaults and validateNonnull, so a node without assetId is rejected.
 */
package ca.evtara.fiberemote.core.transaction;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class TransactionPurchaseAssetParametersMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<TransactionPurchaseAssetParameters> {

    @Override
    public TransactionPurchaseAssetParameters mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(TransactionPurchaseAssetParameters o) {
        return fromObject(o).toString();
    }

    /**
     * A null node gives null instead of an exception; a missing offerId key simply leaves offerId
     * null.
     */
    public static TransactionPurchaseAssetParameters toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        TransactionPurchaseAssetParametersImpl object = new TransactionPurchaseAssetParametersImpl();
        object.setAssetId(jsonNode.getNullableString("assetId"));
        object.setOfferId(jsonNode.getNullableString("offerId"));
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(TransactionPurchaseAssetParameters model) {
        // Supplies a fresh node from the configured JSON factory, so each call writes into its own
        // node.
        return fromObject(model, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(TransactionPurchaseAssetParameters model, SCRATCHMutableJsonNode mutableJsonNode) {
        // The node is checked before the model, so a null node fails even when the model is null.
        Validate.notNull(mutableJsonNode);
        if (model == null) {
            return null;
        }
        mutableJsonNode.set("assetId", model.assetId());
        mutableJsonNode.set("offerId", model.offerId());
        return mutableJsonNode;
    }

}
