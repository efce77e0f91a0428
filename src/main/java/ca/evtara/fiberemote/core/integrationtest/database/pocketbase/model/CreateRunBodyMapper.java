/*
 * Converts run create bodies between SCRATCH JSON nodes and CreateRunBody objects, for single
 * objects and for lists. toObject reads every key into a fresh CreateRunBodyImpl, then runs
 * applyDefaults and validateNonnull, so parsing fails unless all eleven required strings are
 * present. fromObject writes the fields back under the same key names. ListMapper and the list
 * helpers only loop over these two methods, so adding a field means editing toObject and
 * fromObject together.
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

/**
 * JSON mapper for {@link CreateRunBody}.
 */
public class CreateRunBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CreateRunBody> {

    /**
     * Expects the root to hold an object. If that object node is null, toObject passes it through
     * and returns null.
     */
    @Override
    public CreateRunBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(CreateRunBody source) {
        return fromObject(source).toString();
    }

    public static CreateRunBody toObject(SCRATCHJsonNode source) {
        if (source == null) {
            return null;
        }
        final CreateRunBodyImpl instance = new CreateRunBodyImpl();
        instance.setAppFlavor(source.getNullableString("appFlavor"));
        instance.setAppVersion(source.getNullableString("appVersion"));
        instance.setShortAppVersion(source.getNullableString("shortAppVersion"));
        instance.setDeviceId(source.getNullableString("deviceId"));
        instance.setDeviceModel(source.getNullableString("deviceModel"));
        instance.setDeviceOsVersion(source.getNullableString("deviceOsVersion"));
        instance.setDevicePlatform(source.getNullableString("devicePlatform"));
        // Read with getNullableString, like the other strings; validateNonnull does not
        // require this field.
        instance.setScreenshotTestDeviceType(source.getNullableString("screenshotTestDeviceType"));
        // The three primitive fields use typed getters instead of nullable ones, because the model
        // stores them as boolean, double and long and validateNonnull cannot flag them.
        instance.setIsDebug(source.getBoolean("isDebug"));
        instance.setName(source.getNullableString("name"));
        instance.setProgress(source.getDouble("progress"));
        instance.setStatus(source.getNullableString("status"));
        instance.setTimestamp(source.getLong("timestamp"));
        instance.setTvAccountId(source.getNullableString("tvAccountId"));
        instance.setTvService(source.getNullableString("tvService"));
        // Validation comes last, after every setter and applyDefaults. Moving it earlier would
        // report fields that are filled later as null.
        instance.applyDefaults();
        return instance.validateNonnull();
    }

    public static List<CreateRunBody> toList(SCRATCHJsonArray source) {
        if (source == null) {
            return null;
        }
        // Elements are converted in index order into a new list, which is returned unmodifiable.
        // If any element fails validation, the exception escapes the whole call.
        final List<CreateRunBody> result = new ArrayList<>();
        for (int index = 0; index < source.size(); index++) {
            result.add(toObject(source.getNode(index)));
        }
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(CreateRunBody source) {
        return fromObject(source, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The keys written here match those read in toObject, so a round trip keeps every field. node
     * is checked before source, and the same node is returned.
     */
    public static SCRATCHJsonNode fromObject(CreateRunBody source, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (source == null) {
            return null;
        }
        node.set("appFlavor", source.appFlavor());
        node.set("appVersion", source.appVersion());
        node.set("shortAppVersion", source.shortAppVersion());
        node.set("deviceId", source.deviceId());
        node.set("deviceModel", source.deviceModel());
        node.set("deviceOsVersion", source.deviceOsVersion());
        node.set("devicePlatform", source.devicePlatform());
        // Only screenshotTestDeviceType is guarded: when it is null, the key is left out of the
        // node entirely. This matches the one string that validateNonnull does not require. Every
        // other field is set unconditionally.
        if (source.screenshotTestDeviceType() != null) {
            node.set("screenshotTestDeviceType", source.screenshotTestDeviceType());
        }
        node.set("isDebug", source.isDebug());
        node.set("name", source.name());
        node.set("progress", source.progress());
        node.set("status", source.status());
        node.set("timestamp", source.timestamp());
        node.set("tvAccountId", source.tvAccountId());
        node.set("tvService", source.tvService());
        return node;
    }

    public static SCRATCHJsonArray fromList(List<CreateRunBody> source) {
        if (source == null) {
            return null;
        }
        // Each entry is written to its own fresh node from the configured factory and appended in
        // list order.
        final SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (CreateRunBody entry : source) {
            jsonArray.add(fromObject(entry));
        }
        return jsonArray;
    }

    /**
     * List counterpart of the outer mapper: it reads the root as an array and writes through
     * fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<CreateRunBody>> {

        @Override
        public List<CreateRunBody> mapObject(SCRATCHJsonRootNode rootNode) {
            return CreateRunBodyMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<CreateRunBody> source) {
            return CreateRunBodyMapper.fromList(source).toString();
        }
    }
}
