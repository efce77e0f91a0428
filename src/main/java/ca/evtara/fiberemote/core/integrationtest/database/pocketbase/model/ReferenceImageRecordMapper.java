/*
 * Converts ReferenceImageRecord values to and from SCRATCH JSON nodes, strings and arrays.
 * mapObject and toObject build a ReferenceImageRecordImpl from the imageName and url keys and
 * validate it, and objectToString and fromObject write the same two keys back.
 * ReferenceImageResponseMapper reuses toList and fromList for its items array, and ListMapper does
 * the same for a root array.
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

public class ReferenceImageRecordMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ReferenceImageRecord> {
    @Override
    public ReferenceImageRecord mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(ReferenceImageRecord object) {
        return fromObject(object).toString();
    }

    public static ReferenceImageRecord toObject(SCRATCHJsonNode node) {
        // A null node maps to null rather than throwing.
        if (node == null) {
            return null;
        }
        ReferenceImageRecordImpl impl = new ReferenceImageRecordImpl();
        impl.setImageName(node.getNullableString("imageName"));
        impl.setUrl(node.getNullableString("url"));
        // validateNonnull throws SCRATCHModelNullFieldException when either value read is null, so
        // a record without a url is rejected here rather than later.
        return impl.applyDefaults().validateNonnull();
    }

    public static List<ReferenceImageRecord> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }
        List<ReferenceImageRecord> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(toObject(array.getNode(i)));
        }
        // The list is wrapped as unmodifiable; if any element is invalid, toObject throws and no
        // list is returned.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(ReferenceImageRecord object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ReferenceImageRecord object, SCRATCHMutableJsonNode json) {
        // This check comes before the null-object test, so the target node must be non-null even
        // when there is nothing to write.
        Validate.notNull(json);
        if (object == null) {
            return null;
        }
        json.set("imageName", object.imageName());
        json.set("url", object.url());
        return json;
    }

    public static SCRATCHJsonArray fromList(List<ReferenceImageRecord> object) {
        if (object == null) {
            return null;
        }
        // A new mutable array comes from the configured factory, and each element gets its own
        // node through fromObject, added in list order.
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (ReferenceImageRecord item : object) {
            array.add(fromObject(item));
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ReferenceImageRecord>> {
        @Override
        public List<ReferenceImageRecord> mapObject(SCRATCHJsonRootNode rootNode) {
            return ReferenceImageRecordMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<ReferenceImageRecord> object) {
            return ReferenceImageRecordMapper.fromList(object).toString();
        }
    }
}
