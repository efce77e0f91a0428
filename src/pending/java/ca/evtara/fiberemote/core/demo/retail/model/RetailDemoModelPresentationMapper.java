package ca.evtara.fiberemote.core.demo.retail.model;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class RetailDemoModelPresentationMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RetailDemoModelPresentation> {

    private static RetailDemoModelPresentationAssetDeserializer assetDeserializer = new RetailDemoModelPresentationAssetDeserializer();

    /**
     * Returns null for a null node. Otherwise throws if asset or channelToTuneAfter ends up null.
     */
    public static RetailDemoModelPresentation toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        RetailDemoModelPresentationImpl retailDemoModelPresentation = new RetailDemoModelPresentationImpl();
        retailDemoModelPresentation.setAsset(assetDeserializer.deserialize(node, "asset"));
        retailDemoModelPresentation.setDurationInSeconds(node.getLong("durationInSeconds"));
        retailDemoModelPresentation.setChannelToTuneAfter(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getArray("channelToTuneAfter")));

        // Defaults go before validation so that any field a default fills is not reported as null.
        retailDemoModelPresentation.applyDefaults();

        return retailDemoModelPresentation.validateNonnull();
    }
}
