/*
 * Converts presentations between JSON nodes and RetailDemoModelPresentation objects in both
 * directions. Reading goes through toObject, which fills a new impl from the asset,
 * durationInSeconds and channelToTuneAfter properties, applies defaults and validates. Writing
 * goes through fromObject, which emits the same three properties. The HTTP mapper entry points
 * mapObject and objectToString delegate to these static methods.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.Map;

public class RetailDemoModelPresentationMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RetailDemoModelPresentation> {

    @Override
    public RetailDemoModelPresentation mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(RetailDemoModelPresentation object) {
        return fromObject(object).toString();
    }

    /**
     * One static deserializer instance serves every toObject call.
     */
    private static RetailDemoModelPresentationAssetDeserializer assetDeserializer = new RetailDemoModelPresentationAssetDeserializer();

    /**
     * A null node yields null rather than an exception. Otherwise a null asset map or channel list
     * makes validateNonnull throw SCRATCHModelNullFieldException, so any returned presentation has
     * both set.
     */
    public static RetailDemoModelPresentation toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        RetailDemoModelPresentationImpl retailDemoModelPresentation = new RetailDemoModelPresentationImpl();
        retailDemoModelPresentation.setAsset(assetDeserializer.deserialize(node, "asset"));
        retailDemoModelPresentation.setDurationInSeconds(node.getLong("durationInSeconds"));
        retailDemoModelPresentation.setChannelToTuneAfter(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getArray("channelToTuneAfter")));

        retailDemoModelPresentation.applyDefaults();

        return retailDemoModelPresentation.validateNonnull();
    }

    /**
     * Writes into a fresh mutable node from the configured JSON factory.
     */
    public static SCRATCHJsonNode fromObject(RetailDemoModelPresentation object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(RetailDemoModelPresentation object, SCRATCHMutableJsonNode node) {
        // Checked before the null-object shortcut, so a null node is rejected even when object is
        // null.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        // The asset map is written back as the array of {quality, id} nodes that assetDeserializer reads.
        SCRATCHMutableJsonArray assets = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        // Asset entries are written in the map's own iteration order.
        for (Map.Entry<RetailDemoModelPresentationAsset.Quality, String> entry : object.asset().entrySet()) {
            SCRATCHMutableJsonNode assetNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
            assetNode.set("quality", entry.getKey().getKey());
            assetNode.set("id", entry.getValue());
            assets.add(assetNode);
        }
        node.set("asset", assets);
        node.set("durationInSeconds", object.durationInSeconds());
        node.set("channelToTuneAfter", SCRATCHJsonMapperImpl.stringListToJsonArray(object.channelToTuneAfter()));

        return node;
    }
}
