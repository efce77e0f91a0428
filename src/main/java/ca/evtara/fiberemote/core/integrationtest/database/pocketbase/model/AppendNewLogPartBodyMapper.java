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

/**
 * Bidirectional JSON mapper for type {@link AppendNewLogPartBody}.
 */
public class AppendNewLogPartBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AppendNewLogPartBody> {

    @Override
    public AppendNewLogPartBody mapObject(SCRATCHJsonRootNode jsonNode) {
        // The root must be a JSON object; arrays go through ListMapper.
        return AppendNewLogPartBodyMapper.toObject(jsonNode.getObject());
    }

    @Override
    public String objectToString(AppendNewLogPartBody object) {
        // object must be non-null here, because fromObject returns null for a null object.
        return AppendNewLogPartBodyMapper.fromObject(object).toString();
    }

    /**
     * Maps the given {@link SCRATCHJsonNode} into a {@link AppendNewLogPartBody}.
     *
     * @param jsonNode The node to map
     * @return a AppendNewLogPartBody instance with data from the given node, or null if the given node is null
     */
    public static AppendNewLogPartBody toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        AppendNewLogPartBodyImpl result = new AppendNewLogPartBodyImpl();
        // The JSON key "logParts+" differs from the property name; fromObject writes the same key,
        // so both directions must change together.
        result.setNewLogPart(jsonNode.getNullableString("logParts+"));

        // Defaults run before the null check so a default could fill a field first; none are
        // defined, so a null read here makes validateNonnull throw SCRATCHModelNullFieldException.
        result.applyDefaults();

        return result.validateNonnull();
    }

    /**
     * Maps the given {@link SCRATCHJsonArray} into a {@link List} of {@link AppendNewLogPartBody}.
     *
     * @param jsonNode The node to map
     * @return a {@link List} of {@link AppendNewLogPartBody} objects with data from the given node, or null if the given node is null
     */
    public static List<AppendNewLogPartBody> toList(SCRATCHJsonArray jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        List<AppendNewLogPartBody> results = new ArrayList<>();

        for (int i = 0; i < jsonNode.size(); i++) {
            // A null element becomes a null entry rather than being skipped, because toObject
            // returns null for a null node; indexes stay aligned with the array.
            results.add(AppendNewLogPartBodyMapper.toObject(jsonNode.getNode(i)));
        }

        // Callers get a read-only view; adding to it throws UnsupportedOperationException.
        return Collections.unmodifiableList(results);
    }

    /**
     * Maps the given {@link AppendNewLogPartBody} into a {@link SCRATCHJsonNode}.
     *
     * @param object The node to map
     * @return a {@link SCRATCHMutableJsonNode} instance with data from the given object, or null if the given object is null
     */
    public static SCRATCHJsonNode fromObject(AppendNewLogPartBody object) {
        return AppendNewLogPartBodyMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Maps the given {@link AppendNewLogPartBody} into a {@link SCRATCHMutableJsonNode}.
     *
     * @param object The node to map
     * @param mutableJsonNode the mutableJsonNode to insert data into, guaranteed if mutableJsonNode is nonnull
     * @return a {@link SCRATCHMutableJsonNode} instance with data from the given object, or null if the given object is null
     */
    public static SCRATCHJsonNode fromObject(AppendNewLogPartBody object, SCRATCHMutableJsonNode mutableJsonNode) {
        // The target node is checked before the null-object return, so a null node fails even when
        // object is null.
        Validate.notNull(mutableJsonNode);
        if (object == null) {
            return null;
        }

        mutableJsonNode.set("logParts+", object.newLogPart());
        return mutableJsonNode;
    }

    /**
     * Maps the given {@link List} of {@link AppendNewLogPartBody} objects into a {@link SCRATCHJsonArray}.
     *
     * @param jsonList The list to map
     * @return a {@link SCRATCHJsonArray} instance with data from the given list, or null if the given list is null
     */
    public static SCRATCHJsonArray fromList(List<AppendNewLogPartBody> jsonList) {
        if (jsonList == null) {
            return null;
        }

        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();

        for (AppendNewLogPartBody object : jsonList) {
            // Each element gets its own new node; null elements become null entries in the array.
            result.add(AppendNewLogPartBodyMapper.fromObject(object));
        }
        return result;
    }

    /**
     * Bidirectional JSON mapper for type {@link List} of {@link AppendNewLogPartBody}.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<AppendNewLogPartBody>> {
        @Override
        public List<AppendNewLogPartBody> mapObject(SCRATCHJsonRootNode jsonNode) {
            return AppendNewLogPartBodyMapper.toList(jsonNode.getArray());
        }

        @Override
        public String objectToString(List<AppendNewLogPartBody> object) {
            return AppendNewLogPartBodyMapper.fromList(object).toString();
        }
    }
}
