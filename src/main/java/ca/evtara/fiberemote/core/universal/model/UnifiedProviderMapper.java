/*
 * Converts providers between JSON nodes and UnifiedProvider models, singly and in lists. toObject
 * reads the id and markers into a UnifiedProviderImpl, and validateNonnull rejects either value if
 * missing. fromObject writes the id and the markers, as an array of their keys, under the same two
 * keys.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.ui.dynamic.item.UnifiedMarker;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnifiedProviderMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UnifiedProvider> {

    @Override
    public UnifiedProvider mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(UnifiedProvider object) {
        return fromObject(object).toString();
    }

    /**
     * One deserializer instance is shared by every toObject call.
     */
    private static UnifiedMarker.ListDeserializer markersListDeserializer = new UnifiedMarker.ListDeserializer();
    public static UnifiedProvider toObject(SCRATCHJsonNode rootNode) {
        if (rootNode == null) {
            return null;
        }
        UnifiedProviderImpl obj = new UnifiedProviderImpl();
        // The id is read as nullable, so a missing id surfaces as a SCRATCHModelNullFieldException
        // from validateNonnull rather than at read time.
        obj.setId(rootNode.getNullableString("id"));
        obj.setMarkers(markersListDeserializer.deserialize(rootNode, "markers"));
        obj.applyDefaults();
        return obj.validateNonnull();
    }

    /**
     * A null array gives null and an empty array gives an empty list; the result is unmodifiable.
     */
    public static List<UnifiedProvider> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }
        List<UnifiedProvider> result = new ArrayList<UnifiedProvider>();
        for (int i = 0; i < array.size(); i++) {
            result.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(UnifiedProvider model) {
        SCRATCHMutableJsonNode rootNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        return fromObject(model, rootNode);
    }

    public static SCRATCHJsonNode fromObject(UnifiedProvider model, SCRATCHMutableJsonNode rootNode) {
        // rootNode is validated before the model, so the node requirement applies even when model
        // is null.
        Validate.notNull(rootNode);
        if (model == null) {
            return null;
        }
        rootNode.set("id", model.getId());
        // Markers are stored as the string keys SCRATCHKeyTypeMapper returns for them, written as
        // a JSON string array.
        rootNode.set("markers", SCRATCHJsonMapperImpl.stringListToJsonArray(SCRATCHKeyTypeMapper.getKeys(model.getMarkers())));
        return rootNode;
    }

    /**
     * A null element maps to null in fromObject, and that null is added to the array as is.
     */
    public static SCRATCHJsonArray fromList(List<UnifiedProvider> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (UnifiedProvider model : list) {
            array.add(fromObject(model));
        }
        return array;
    }

}
