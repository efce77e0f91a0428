/*
 * Converts UpdateTestStatusBody values to and from JSON objects with "status" and "endTime" keys.
 * mapObject reads through toObject, which fills an UpdateTestStatusBodyImpl, applies defaults and
 * throws if status is null. objectToString writes through fromObject onto a new factory-made node.
 * ListMapper and the list helpers repeat this per element and keep the order.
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

public class UpdateTestStatusBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UpdateTestStatusBody> {

    @Override
    public UpdateTestStatusBody mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(UpdateTestStatusBody object) {
        return fromObject(object).toString();
    }

    /**
     * Returns null for a null node, so mapObject yields null when the root has no object.
     */
    public static UpdateTestStatusBody toObject(SCRATCHJsonNode jsonObject) {
        if (jsonObject == null) {
          return null;
        }

        UpdateTestStatusBodyImpl updateTestStatusBody = new UpdateTestStatusBodyImpl();
        updateTestStatusBody.setStatus(jsonObject.getNullableString("status"));
        // endTime is read as a long, matching the primitive field that validateNonnull never
        // checks.
        updateTestStatusBody.setEndTime(jsonObject.getLong("endTime"));

        updateTestStatusBody.applyDefaults();
        return updateTestStatusBody.validateNonnull();
    }

    /**
     * Each array index maps through toObject, so a null node becomes a null entry. A null array
     * returns null, and the returned list is read-only.
     */
    public static List<UpdateTestStatusBody> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<UpdateTestStatusBody> list = new ArrayList<>();
        for (int i = 0; i <jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }

        return Collections.unmodifiableList(list);
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<UpdateTestStatusBody>> {
        @Override
        public List<UpdateTestStatusBody> mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return UpdateTestStatusBodyMapper.toList(jsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<UpdateTestStatusBody> object) {
            return UpdateTestStatusBodyMapper.fromList(object).toString();
        }
    }

    
    public static SCRATCHJsonNode fromObject(UpdateTestStatusBody object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    
    /**
     * Validate.notNull on the target node runs before the null-object check, so a null node fails
     * even for a null object; a null object returns null.
     */
    public static SCRATCHJsonNode fromObject(UpdateTestStatusBody object, SCRATCHMutableJsonNode jsonObject) {
        Validate.notNull(jsonObject);
        if (object == null) {
            return null;
        }

        jsonObject.set("status", object.status());

        jsonObject.set("endTime", object.endTime());


        return jsonObject;
    }

    /**
     * Each element is written to its own new node, and a null element is added as null.
     */
    public static SCRATCHJsonArray fromList(List<UpdateTestStatusBody> objects) {
        if (objects == null) {
            return null;
        }
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (UpdateTestStatusBody object : objects) {
            jsonArray.add(fromObject(object));
        }
        return jsonArray;
    }
}
