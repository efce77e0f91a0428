/*
 * Converts between CreateCrashBody and SCRATCH JSON nodes, for one object or for a list. Decoding
 * reads each named key into a fresh CreateCrashBodyImpl through its setters, then runs
 * validateNonnull, so a body whose String fields come out null fails with an exception instead of
 * being returned. Encoding writes the same thirteen keys onto a mutable node from the configured
 * JSON factory, which lets an encoded body be decoded back. ListMapper does the same for JSON
 * arrays by looping over the static single-object helpers.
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

public class CreateCrashBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CreateCrashBody> {
    @Override
    public CreateCrashBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(CreateCrashBody value) {
        return fromObject(value).toString();
    }

    public static CreateCrashBody toObject(SCRATCHJsonNode node) {
        // A null node gives a null result rather than an exception.
        if (node == null) return null;

        CreateCrashBodyImpl impl = new CreateCrashBodyImpl();
        // String fields are read with getNullableString and checked together at the end; isDebug
        // and timestamp use getBoolean and getLong, whose handling of a missing key is the
        // library's.
        impl.setAppFlavor(node.getNullableString("appFlavor"));
        impl.setAppVersion(node.getNullableString("appVersion"));
        impl.setShortAppVersion(node.getNullableString("shortAppVersion"));
        impl.setDeviceId(node.getNullableString("deviceId"));
        impl.setDeviceModel(node.getNullableString("deviceModel"));
        impl.setDeviceOsVersion(node.getNullableString("deviceOsVersion"));
        impl.setDevicePlatform(node.getNullableString("devicePlatform"));
        impl.setIsDebug(node.getBoolean("isDebug"));
        impl.setName(node.getNullableString("name"));
        impl.setTimestamp(node.getLong("timestamp"));
        impl.setTvAccountId(node.getNullableString("tvAccountId"));
        impl.setTvService(node.getNullableString("tvService"));
        impl.setStacktrace(node.getNullableString("stacktrace"));
        impl.applyDefaults();

        // Throws SCRATCHModelNullFieldException naming every null String field; otherwise returns
        // the filled instance.
        return impl.validateNonnull();
    }

    public static List<CreateCrashBody> toList(SCRATCHJsonArray array) {
        if (array == null) return null;

        List<CreateCrashBody> result = new ArrayList<CreateCrashBody>();
        // Elements are decoded in array order, and an element that fails validation stops the
        // whole list with its exception.
        for (int i = 0; i < array.size(); i++) {
            result.add(toObject(array.getNode(i)));
        }
        // The list is wrapped as unmodifiable, so callers cannot add or remove decoded bodies.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(CreateCrashBody value) {
        return fromObject(value, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CreateCrashBody value, SCRATCHMutableJsonNode node) {
        // The target node is checked before the value, so a null node fails even when the value is
        // null.
        Validate.notNull(node);

        if (value == null) {
            return null;
        }

        // Keys match the ones toObject reads, and null Strings are passed on to the node as they
        // are.
        node.set("appFlavor", value.appFlavor());
        node.set("appVersion", value.appVersion());
        node.set("shortAppVersion", value.shortAppVersion());
        node.set("deviceId", value.deviceId());
        node.set("deviceModel", value.deviceModel());
        node.set("deviceOsVersion", value.deviceOsVersion());
        node.set("devicePlatform", value.devicePlatform());
        node.set("isDebug", value.isDebug());
        node.set("name", value.name());
        node.set("timestamp", value.timestamp());
        node.set("tvAccountId", value.tvAccountId());
        node.set("tvService", value.tvService());
        node.set("stacktrace", value.stacktrace());
        return node;
    }

    public static SCRATCHJsonArray fromList(List<CreateCrashBody> list) {
        if (list == null) return null;

        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (CreateCrashBody value : list) {
            // A null element encodes to null, which is added to the array as it is.
            result.add(fromObject(value));
        }
        return result;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<CreateCrashBody>> {
        @Override
        public List<CreateCrashBody> mapObject(SCRATCHJsonRootNode rootNode) {
            return CreateCrashBodyMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<CreateCrashBody> value) {
            return CreateCrashBodyMapper.fromList(value).toString();
        }
    }
}
