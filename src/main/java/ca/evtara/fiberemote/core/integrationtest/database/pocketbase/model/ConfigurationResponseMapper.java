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
 * Bidirectional JSON mapper for type {@link ConfigurationResponse}.
 */
public class ConfigurationResponseMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ConfigurationResponse> {

    @Override
    public ConfigurationResponse mapObject(SCRATCHJsonRootNode jsonNode) {
        // The root must be a JSON object holding totalItems and items.
        return ConfigurationResponseMapper.toObject(jsonNode.getObject());
    }

    @Override
    public String objectToString(ConfigurationResponse object) {
        // object must be non-null here, because fromObject returns null for a null object.
        return ConfigurationResponseMapper.fromObject(object).toString();
    }

    /**
     * Maps the given {@link SCRATCHJsonNode} into a {@link ConfigurationResponse}.
     *
     * @param jsonNode The node to map
     * @return a ConfigurationResponse instance with data from the given node, or null if the given node is null
     */
    public static ConfigurationResponse toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        ConfigurationResponseImpl result = new ConfigurationResponseImpl();
        result.setTotalItems(jsonNode.getInt("totalItems"));
        // If getArray yields null, toList returns null and validateNonnull throws. Each record is
        // validated as it is read, so one record with a null field fails the whole response.
        result.setItems(ConfigurationRecordMapper.toList(jsonNode.getArray("items")));

        // No defaults exist, so totalItems keeps whatever getInt returned.
        result.applyDefaults();

        return result.validateNonnull();
    }

    /**
     * Maps the given {@link SCRATCHJsonArray} into a {@link List} of {@link ConfigurationResponse}.
     *
     * @param jsonNode The node to map
     * @return a {@link List} of {@link ConfigurationResponse} objects with data from the given node, or null if the given node is null
     */
    public static List<ConfigurationResponse> toList(SCRATCHJsonArray jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        List<ConfigurationResponse> results = new ArrayList<>();

        for (int i = 0; i < jsonNode.size(); i++) {
            // Null nodes become null entries, keeping indexes aligned with the array.
            results.add(ConfigurationResponseMapper.toObject(jsonNode.getNode(i)));
        }

        // The returned list is read-only.
        return Collections.unmodifiableList(results);
    }

    /**
     * Maps the given {@link ConfigurationResponse} into a {@link SCRATCHJsonNode}.
     *
     * @param object The node to map
     * @return a {@link SCRATCHMutableJsonNode} instance with data from the given object, or null if the given object is null
     */
    public static SCRATCHJsonNode fromObject(ConfigurationResponse object) {
        return ConfigurationResponseMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Maps the given {@link ConfigurationResponse} into a {@link SCRATCHMutableJsonNode}.
     *
     * @param object The node to map
     * @param mutableJsonNode the mutableJsonNode to insert data into, guaranteed if mutableJsonNode is nonnull
     * @return a {@link SCRATCHMutableJsonNode} instance with data from the given object, or null if the given object is null
     */
    public static SCRATCHJsonNode fromObject(ConfigurationResponse object, SCRATCHMutableJsonNode mutableJsonNode) {
        // Checked before the null-object return, so a null target node always fails.
        Validate.notNull(mutableJsonNode);
        if (object == null) {
            return null;
        }

        mutableJsonNode.set("totalItems", object.totalItems());
        // items goes through ConfigurationRecordMapper.fromList; a null list is stored as null.
        mutableJsonNode.set("items", ConfigurationRecordMapper.fromList(object.items()));
        return mutableJsonNode;
    }

    /**
     * Maps the given {@link List} of {@link ConfigurationResponse} objects into a {@link SCRATCHJsonArray}.
     *
     * @param jsonList The list to map
     * @return a {@link SCRATCHJsonArray} instance with data from the given list, or null if the given list is null
     */
    public static SCRATCHJsonArray fromList(List<ConfigurationResponse> jsonList) {
        if (jsonList == null) {
            return null;
        }

        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();

        for (ConfigurationResponse object : jsonList) {
            // Null responses become null entries in the array.
            result.add(ConfigurationResponseMapper.fromObject(object));
        }
        return result;
    }

    /**
     * Bidirectional JSON mapper for type {@link List} of {@link ConfigurationResponse}.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ConfigurationResponse>> {
        @Override
        public List<ConfigurationResponse> mapObject(SCRATCHJsonRootNode jsonNode) {
            return ConfigurationResponseMapper.toList(jsonNode.getArray());
        }

        @Override
        public String objectToString(List<ConfigurationResponse> object) {
            return ConfigurationResponseMapper.fromList(object).toString();
        }
    }
}
