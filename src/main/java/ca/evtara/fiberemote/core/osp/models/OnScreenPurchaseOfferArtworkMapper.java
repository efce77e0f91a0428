/*
 * Maps offer artwork between JSON nodes and models in both directions. Reading takes the nullable
 * strings url, language and descriptiveText into an OnScreenPurchaseOfferArtworkImpl, fills
 * defaults, then validates it. Writing sets the same three keys on a mutable node. The list
 * methods run the single-object methods per element in order, and null nodes, models and lists map
 * to null.
 */
package ca.evtara.fiberemote.core.osp.models;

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

public class OnScreenPurchaseOfferArtworkMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<OnScreenPurchaseOfferArtwork> {

    /**
     * Unwraps the root's object node and delegates to toObject.
     */
    @Override
    public OnScreenPurchaseOfferArtwork mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(OnScreenPurchaseOfferArtwork object) {
        return fromObject(object).toString();
    }

    /**
     * Order matters here: applyDefaults runs before validateNonnull, so an absent key yields a
     * default rather than an exception. Validation fails only when a default is itself null.
     */
    public static OnScreenPurchaseOfferArtwork toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }

        OnScreenPurchaseOfferArtworkImpl returnedModel = new OnScreenPurchaseOfferArtworkImpl();
        returnedModel.setUrl(json.getNullableString("url"));
        returnedModel.setLanguage(json.getNullableString("language"));
        returnedModel.setDescriptiveText(json.getNullableString("descriptiveText"));

        returnedModel.applyDefaults();
        return returnedModel.validateNonnull();
    }

    /**
     * The result is unmodifiable and keeps the array's order, with one entry per index.
     */
    public static List<OnScreenPurchaseOfferArtwork> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<OnScreenPurchaseOfferArtwork> returnedList = new ArrayList<OnScreenPurchaseOfferArtwork>();
        for (int index = 0; index < jsonArray.size(); index++) {
            returnedList.add(toObject(jsonArray.getNode(index)));
        }
        return Collections.unmodifiableList(returnedList);
    }

    public static SCRATCHJsonNode fromObject(OnScreenPurchaseOfferArtwork model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Writes into the caller's node and returns it. The node is checked before the model, and a
     * null model leaves the node untouched and returns null.
     */
    public static SCRATCHJsonNode fromObject(OnScreenPurchaseOfferArtwork model, SCRATCHMutableJsonNode outputJsonNode) {
        Validate.notNull(outputJsonNode);
        if (model == null) {
            return null;
        }

        outputJsonNode.set("url", model.url());
        outputJsonNode.set("language", model.language());
        outputJsonNode.set("descriptiveText", model.descriptiveText());
        return outputJsonNode;
    }

    /**
     * Each model is written to its own new node, and a null model passes null to add.
     */
    public static SCRATCHJsonArray fromList(List<OnScreenPurchaseOfferArtwork> modelList) {
        if (modelList == null) {
            return null;
        }

        final SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (OnScreenPurchaseOfferArtwork model : modelList) {
            jsonArray.add(fromObject(model));
        }
        return jsonArray;
    }
}
