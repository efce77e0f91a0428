/*
 * Converts ResponseWithId values to and from SCRATCH JSON, reading and writing only the id key.
 * toObject builds a ResponseWithIdImpl and validates it, and fromObject writes the id into a node.
 * toList, fromList and ListMapper repeat these steps for each element of an array.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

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

public class ResponseWithIdMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ResponseWithId> {
    @Override
    public ResponseWithId mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(ResponseWithId object) {
        return fromObject(object).toString();
    }

    public static ResponseWithId toObject(SCRATCHJsonNode node) {
        // A null node maps to null, but a node whose id reads as null makes validateNonnull throw
        // instead.
        if (node == null) {
            return null;
        }
        ResponseWithIdImpl impl = new ResponseWithIdImpl();
        impl.setId(node.getNullableString("id"));
        return impl.applyDefaults().validateNonnull();
    }

    public static List<ResponseWithId> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }
        // Elements are converted in index order and returned as an unmodifiable list; a single
        // element without an id fails the whole list.
        List<ResponseWithId> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(ResponseWithId object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ResponseWithId object, SCRATCHMutableJsonNode json) {
        // The node is validated before the object is checked, so a null target is passed to
        // Validate.notNull even for a null object.
        Validate.notNull(json);
        if (object == null) {
            return null;
        }
        json.set("id", object.id());
        return json;
    }

    public static SCRATCHJsonArray fromList(List<ResponseWithId> object) {
        if (object == null) {
            return null;
        }
        // Each element gets its own new node from fromObject and is added in list order.
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (ResponseWithId item : object) {
            array.add(fromObject(item));
        }
        return array;
    }

    /**
     * Handles a JSON root that is an array of id-bearing objects, through toList and fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ResponseWithId>> {
        @Override
        public List<ResponseWithId> mapObject(SCRATCHJsonRootNode rootNode) {
            return ResponseWithIdMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<ResponseWithId> object) {
            return ResponseWithIdMapper.fromList(object).toString();
        }
    }
}
