/*
 * Converts UpdateTestRunStatusBody values to and from JSON objects with "status" and "progress"
 * keys. Reading goes mapObject → toObject, which fills an UpdateTestRunStatusBodyImpl, applies
 * defaults and then validates it. Writing goes objectToString → fromObject, which sets both keys
 * on a new mutable node from the configured JSON factory. The list helpers and ListMapper run the
 * same per-element conversion over arrays, keeping element order.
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

public class UpdateTestRunStatusBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UpdateTestRunStatusBody> {

    @Override
    public UpdateTestRunStatusBody mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(UpdateTestRunStatusBody object) {
        return fromObject(object).toString();
    }

    /**
     * A null node gives null instead of an exception, so mapObject can return null when the root
     * holds no object.
     */
    public static UpdateTestRunStatusBody toObject(SCRATCHJsonNode jsonObject) {
        if (jsonObject == null) {
          return null;
        }

        UpdateTestRunStatusBodyImpl updateTestRunStatusBody = new UpdateTestRunStatusBodyImpl();
        updateTestRunStatusBody.setStatus(jsonObject.getNullableString("status"));
        updateTestRunStatusBody.setProgress(jsonObject.getDouble("progress"));

        // Defaults are applied before validateNonnull, so the check sees the final field values.
        updateTestRunStatusBody.applyDefaults();
        return updateTestRunStatusBody.validateNonnull();
    }

    /**
     * Elements keep their array order, and a null node at an index becomes a null entry because
     * toObject maps it to null. A null array gives null, and the returned list cannot be modified.
     */
    public static List<UpdateTestRunStatusBody> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<UpdateTestRunStatusBody> list = new ArrayList<>();
        for (int i = 0; i <jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }

        return Collections.unmodifiableList(list);
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<UpdateTestRunStatusBody>> {
        @Override
        public List<UpdateTestRunStatusBody> mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return UpdateTestRunStatusBodyMapper.toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<UpdateTestRunStatusBody> object) {
            return UpdateTestRunStatusBodyMapper.fromList(object).toString();
        }
    }

    
    public static SCRATCHJsonNode fromObject(UpdateTestRunStatusBody object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    
    /**
     * The target node must be non-null even when object is null, since Validate.notNull runs
     * first; a null object then returns null, not the untouched node.
     */
    public static SCRATCHJsonNode fromObject(UpdateTestRunStatusBody object, SCRATCHMutableJsonNode jsonObject) {
        Validate.notNull(jsonObject);
        if (object == null) {
            return null;
        }

        jsonObject.set("status", object.status());

        jsonObject.set("progress", object.progress());


        return jsonObject;
    }

    /**
     * Each element gets its own new node through the one-argument fromObject, and a null element
     * adds a null entry to the array.
     */
    public static SCRATCHJsonArray fromList(List<UpdateTestRunStatusBody> objects) {
        if (objects == null) {
            return null;
        }
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (UpdateTestRunStatusBody object : objects) {
            jsonArray.add(fromObject(object));
        }
        return jsonArray;
    }
}
