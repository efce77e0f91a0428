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
 * Bidirectional JSON mapper for type {@link ConfigurationRecord}.
 */
public class ConfigurationRecordMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ConfigurationRecord> {

    @Override
    public ConfigurationRecord mapObject(SCRATCHJsonRootNode jsonNode) {
        // The root must be a JSON object; ListMapper handles arrays.
        return ConfigurationRecordMapper.toObject(jsonNode.getObject());
    }

    @Override
    public String objectToString(ConfigurationRecord object) {
        // object must be non-null here, because fromObject returns null for a null object.
        return ConfigurationRecordMapper.fromObject(object).toString();
    }

    /**
     * Maps the given {@link SCRATCHJsonNode} into a {@link ConfigurationRecord}.
     *
     * @param jsonNode The node to map
     * @return a ConfigurationRecord instance with data from the given node, or null if the given node is null
     */
    public static ConfigurationRecord toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        ConfigurationRecordImpl result = new ConfigurationRecordImpl();
        // The JSON keys match the property names, and fromObject writes the same keys; renaming
        // one side breaks the round trip.
        result.setPrefkey(jsonNode.getNullableString("prefkey"));
        result.setValue(jsonNode.getNullableString("value"));
        result.setTvAccounts(jsonNode.getNullableString("tvAccounts"));

        // No defaults are defined, so any null string read above makes validateNonnull throw.
        result.applyDefaults();

        return result.validateNonnull();
    }

    /**
     * Maps the given {@link SCRATCHJsonArray} into a {@link List} of {@link ConfigurationRecord}.
     *
     * @param jsonNode The node to map
     * @return a {@link List} of {@link ConfigurationRecord} objects with data from the given node, or null if the given node is null
     */
    public static List<ConfigurationRecord> toList(SCRATCHJsonArray jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        List<ConfigurationRecord> results = new ArrayList<>();

        for (int i = 0; i < jsonNode.size(); i++) {
            // A null node yields a null entry rather than being skipped, keeping indexes aligned
            // with the array.
            results.add(ConfigurationRecordMapper.toObject(jsonNode.getNode(i)));
        }

        // Read-only view; ConfigurationResponseImpl.Builder.addItemsElement copies it before
        // adding.
        return Collections.unmodifiableList(results);
    }

    /**
     * Maps the given {@link ConfigurationRecord} into a {@link SCRATCHJsonNode}.
     *
     * @param object The node to map
     * @return a {@link SCRATCHMutableJsonNode} instance with data from the given object, or null if the given object is null
     */
    public static SCRATCHJsonNode fromObject(ConfigurationRecord object) {
        return ConfigurationRecordMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Maps the given {@link ConfigurationRecord} into a {@link SCRATCHMutableJsonNode}.
     *
     * @param object The node to map
     * @param mutableJsonNode the mutableJsonNode to insert data into, guaranteed if mutableJsonNode is nonnull
     * @return a {@link SCRATCHMutableJsonNode} instance with data from the given object, or null if the given object is null
     */
    public static SCRATCHJsonNode fromObject(ConfigurationRecord object, SCRATCHMutableJsonNode mutableJsonNode) {
        // Checked before the null-object return, so a null target node always fails.
        Validate.notNull(mutableJsonNode);
        if (object == null) {
            return null;
        }

        mutableJsonNode.set("prefkey", object.prefkey());
        mutableJsonNode.set("value", object.value());
        // Null properties are passed to set as they are.
        mutableJsonNode.set("tvAccounts", object.tvAccounts());
        return mutableJsonNode;
    }

    /**
     * Maps the given {@link List} of {@link ConfigurationRecord} objects into a {@link SCRATCHJsonArray}.
     *
     * @param jsonList The list to map
     * @return a {@link SCRATCHJsonArray} instance with data from the given list, or null if the given list is null
     */
    public static SCRATCHJsonArray fromList(List<ConfigurationRecord> jsonList) {
        if (jsonList == null) {
            return null;
        }

        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();

        for (ConfigurationRecord object : jsonList) {
            // Each record gets its own new node; null records become null entries.
            result.add(ConfigurationRecordMapper.fromObject(object));
        }
        return result;
    }

    /**
     * Bidirectional JSON mapper for type {@link List} of {@link ConfigurationRecord}.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ConfigurationRecord>> {
        @Override
        public List<ConfigurationRecord> mapObject(SCRATCHJsonRootNode jsonNode) {
            return ConfigurationRecordMapper.toList(jsonNode.getArray());
        }

        @Override
        public String objectToString(List<ConfigurationRecord> object) {
            return ConfigurationRecordMapper.fromList(object).toString();
        }
    }
}
