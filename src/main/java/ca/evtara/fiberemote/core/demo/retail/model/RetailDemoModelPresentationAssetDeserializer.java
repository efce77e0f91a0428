package ca.evtara.fiberemote.core.demo.retail.model;

import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads an array property of asset objects into a map from quality to asset id.
 */
public class RetailDemoModelPresentationAssetDeserializer {

    public Map<RetailDemoModelPresentationAsset.Quality, String> deserialize(SCRATCHJsonNode object, String value) {
        final Map<RetailDemoModelPresentationAsset.Quality, String> map = new HashMap<RetailDemoModelPresentationAsset.Quality, String>();
        final SCRATCHJsonArray jsonArray = object.getArray(value);
        for (int i = 0; i < jsonArray.size(); i++) {
            // Each element goes through RetailDemoModelPresentationAssetMapper.toObject, which
            // throws when quality or id is null. If two entries share a quality the later one
            // wins, so [{hd, a}, {hd, b}] gives {HD=b}.
            RetailDemoModelPresentationAsset asset = RetailDemoModelPresentationAssetMapper.toObject(jsonArray.getNode(i));
            map.put(asset.quality(), asset.id());
        }
        return map;
    }

}
