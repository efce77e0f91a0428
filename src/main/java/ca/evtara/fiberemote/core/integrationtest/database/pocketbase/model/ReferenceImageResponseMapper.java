/*
 * Converts ReferenceImageResponse values to and from SCRATCH JSON nodes, strings and arrays.
 * toObject reads totalItems as an int and passes the items array to
 * ReferenceImageRecordMapper.toList, so each nested record is built and validated there.
 * fromObject writes the count along with the nested array built by
 * ReferenceImageRecordMapper.fromList. ListMapper applies the same conversion to a root array of
 * responses.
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

public class ReferenceImageResponseMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ReferenceImageResponse> {
    @Override
    public ReferenceImageResponse mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(ReferenceImageResponse object) {
        return fromObject(object).toString();
    }

    public static ReferenceImageResponse toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        ReferenceImageResponseImpl impl = new ReferenceImageResponseImpl();
        impl.setTotalItems(node.getInt("totalItems"));
        // If node.getArray yields null, toList returns null and validateNonnull below rejects the
        // response; a single record with a null imageName or url throws from inside toList and
        // fails the whole response.
        impl.setItems(ReferenceImageRecordMapper.toList(node.getArray("items")));
        return impl.applyDefaults().validateNonnull();
    }

    public static List<ReferenceImageResponse> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }
        List<ReferenceImageResponse> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(toObject(array.getNode(i)));
        }
        // The list is unmodifiable; an empty array gives an empty list and a null array gives
        // null.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(ReferenceImageResponse object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ReferenceImageResponse object, SCRATCHMutableJsonNode json) {
        // The target node is checked first, so it must be non-null even for a null response.
        Validate.notNull(json);
        if (object == null) {
            return null;
        }
        json.set("totalItems", object.totalItems());
        // A null items list makes ReferenceImageRecordMapper.fromList return null, and that null
        // is what gets passed to set under the items key.
        json.set("items", ReferenceImageRecordMapper.fromList(object.items()));
        return json;
    }

    public static SCRATCHJsonArray fromList(List<ReferenceImageResponse> object) {
        if (object == null) {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (ReferenceImageResponse item : object) {
            array.add(fromObject(item));
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ReferenceImageResponse>> {
        @Override
        public List<ReferenceImageResponse> mapObject(SCRATCHJsonRootNode rootNode) {
            return ReferenceImageResponseMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<ReferenceImageResponse> object) {
            return ReferenceImageResponseMapper.fromList(object).toString();
        }
    }
}
