/*
 * Converts between JSON nodes and channel models in both directions. Reading builds an
 * OnScreenPurchaseChannelImpl from three nullable string keys, applies defaults, then validates.
 * Writing copies the three accessor values onto a mutable node. The list variants run the
 * single-object methods element by element, keeping order.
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

public class OnScreenPurchaseChannelMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<OnScreenPurchaseChannel> {

    @Override
    public OnScreenPurchaseChannel mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(OnScreenPurchaseChannel object) {
        return fromObject(object).toString();
    }

    /**
     * Defaults run before validation, so a missing callLetters or channelName is replaced rather
     * than reported, and the exception is raised only if a default is itself null. A null node
     * gives null.
     */
    public static OnScreenPurchaseChannel toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }

        OnScreenPurchaseChannelImpl returnedModel = new OnScreenPurchaseChannelImpl();
        returnedModel.setCallLetters(json.getNullableString("callLetters"));
        returnedModel.setArtworkUri(json.getNullableString("artworkUri"));
        returnedModel.setChannelName(json.getNullableString("channelName"));

        returnedModel.applyDefaults();
        return returnedModel.validateNonnull();
    }

    /**
     * A null array gives null. Otherwise the result is unmodifiable with one entry per index, and
     * a node returned as null becomes a null entry.
     */
    public static List<OnScreenPurchaseChannel> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<OnScreenPurchaseChannel> returnedList = new ArrayList<OnScreenPurchaseChannel>();
        for (int index = 0; index < jsonArray.size(); index++) {
            returnedList.add(toObject(jsonArray.getNode(index)));
        }
        return Collections.unmodifiableList(returnedList);
    }

    public static SCRATCHJsonNode fromObject(OnScreenPurchaseChannel model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The output node is checked before the null-model test. The same node is filled and returned,
     * so a caller can pass a node to populate in place.
     */
    public static SCRATCHJsonNode fromObject(OnScreenPurchaseChannel model, SCRATCHMutableJsonNode outputJsonNode) {
        Validate.notNull(outputJsonNode);
        if (model == null) {
            return null;
        }

        outputJsonNode.set("callLetters", model.callLetters());
        outputJsonNode.set("artworkUri", model.artworkUri());
        outputJsonNode.set("channelName", model.channelName());
        return outputJsonNode;
    }

    public static SCRATCHJsonArray fromList(List<OnScreenPurchaseChannel> modelList) {
        if (modelList == null) {
            return null;
        }

        final SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (OnScreenPurchaseChannel model : modelList) {
            jsonArray.add(fromObject(model));
        }
        return jsonArray;
    }
}
