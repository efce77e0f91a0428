/*
 * Converts RecordingAssetDTO values to and from JSON nodes for the framework's bidirectional HTTP
 * JSON mapper, one field per fixed key. Reading goes mapObject → toObject, which fills a new
 * RecordingAssetDTOImpl through its setters and then calls applyDefaults. Writing goes
 * objectToString → fromObject, which copies each accessor into a mutable node. toList and fromList
 * run the single-object conversion on each element in order, nested errors go through
 * SCRATCHModelOperationErrorMapper, and the download status crosses as its enum constant name, so
 * both directions must use the same key strings for a value to round-trip.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordingAssetDTOMapper extends com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl<ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTO> {

    @Override
    public ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTO mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTO object) {
        return fromObject(object).toString();
    }

    /**
     * A null node returns null instead of throwing, so an absent nested node passes straight
     * through as a null DTO.
     */
    public static RecordingAssetDTO toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }
        RecordingAssetDTOImpl instance = new RecordingAssetDTOImpl();

        instance.setRecordingId(json.getNullableString("recordingId"));
        instance.setNpvrToken(json.getNullableString("npvrToken"));
        instance.setNpvrEarliestAvailabilityStartTime(json.getInstant("npvrEarliestAvailabilityStartTime"));
        instance.setNpvrAvailabilityStartTime(json.getInstant("npvrAvailabilityStartTime"));
        instance.setNpvrAvailabilityEndTime(json.getInstant("npvrAvailabilityEndTime"));
        instance.setNpvrLatestAvailabilityEndTime(json.getInstant("npvrLatestAvailabilityEndTime"));
        instance.setRecordingDurationInMinutes(json.getLong("recordingDurationInMinutes"));
        instance.setProgramId(json.getNullableString("programId"));
        instance.setChannelId(json.getNullableString("channelId"));
        instance.setStartDate(json.getInstant("startDate"));
        instance.setIsNew(json.getBoolean("isNew"));
        instance.setDurationInMinutes(json.getLong("durationInMinutes"));
        instance.setServiceAccessId(json.getNullableString("serviceAccessId"));
        instance.setChannelAssetId(json.getNullableString("channelAssetId"));
        instance.setProviderId(json.getNullableString("providerId"));
        instance.setProviderName(json.getNullableString("providerName"));
        instance.setSubProviderId(json.getNullableString("subProviderId"));
        // The stored string is looked up among DownloadStatus.values(), and fromObject writes
        // name(), so both sides rely on the constant names.
        instance.setDownloadStatus(SCRATCHEnumUtils.getEnum(ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus.values(), json.getString("downloadStatus")));
        instance.setDownloadStartTime(json.getInstant("downloadStartTime"));
        instance.setQueuedDate(json.getInstant("queuedDate"));
        instance.setTvAccountId(json.getNullableString("tvAccountId"));
        instance.setErrors(ca.evtara.fiberemote.core.utils.SCRATCHModelOperationErrorMapper.toList(json.getArray("errors")));
        // Runs after every setter so it sees the parsed values; moving it earlier would let the
        // setters overwrite whatever it sets.
        instance.applyDefaults();
        return instance;
    }

    /**
     * Maps element i of the array to element i of the list, so a three-element array gives a
     * three-element list. The result is wrapped read-only, so callers that add or remove must copy
     * it; a null array gives null, not an empty list.
     */
    public static List<RecordingAssetDTO> toList(SCRATCHJsonArray json) {
        if (json == null) {
            return null;
        }
        List<RecordingAssetDTO> items = new ArrayList<>();
        for (int i = 0; i < json.size(); i++) {
            items.add(toObject(json.getNode(i)));
        }
        return Collections.unmodifiableList(items);
    }

    public static SCRATCHJsonNode fromObject(RecordingAssetDTO instance) {
        return fromObject(instance, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(RecordingAssetDTO instance, SCRATCHMutableJsonNode json) {
        // The node is checked before the instance, so a null node is rejected even when the
        // instance is null; a null instance then returns null without writing anything.
        Validate.notNull(json);

        if (instance == null) {
            return null;
        }

        // Each key must match the one read in toObject for that field to survive a round trip.
        json.set("recordingId", instance.recordingId());
        json.set("npvrToken", instance.npvrToken());
        json.set("npvrEarliestAvailabilityStartTime", instance.npvrEarliestAvailabilityStartTime());
        json.set("npvrAvailabilityStartTime", instance.npvrAvailabilityStartTime());
        json.set("npvrAvailabilityEndTime", instance.npvrAvailabilityEndTime());
        json.set("npvrLatestAvailabilityEndTime", instance.npvrLatestAvailabilityEndTime());
        json.set("recordingDurationInMinutes", instance.recordingDurationInMinutes());
        json.set("programId", instance.programId());
        json.set("channelId", instance.channelId());
        json.set("startDate", instance.startDate());
        json.set("isNew", instance.isNew());
        json.set("durationInMinutes", instance.durationInMinutes());
        json.set("serviceAccessId", instance.serviceAccessId());
        json.set("channelAssetId", instance.channelAssetId());
        json.set("providerId", instance.providerId());
        json.set("providerName", instance.providerName());
        json.set("subProviderId", instance.subProviderId());
        // A null status is written as null rather than calling name() on it.
        json.set("downloadStatus", instance.downloadStatus() != null ? instance.downloadStatus().name() : null);
        json.set("downloadStartTime", instance.downloadStartTime());
        json.set("queuedDate", instance.queuedDate());
        json.set("tvAccountId", instance.tvAccountId());
        json.set("errors", ca.evtara.fiberemote.core.utils.SCRATCHModelOperationErrorMapper.fromList(instance.errors()));

        return json;
    }

    /**
     * Each element gets its own new node from the single-object fromObject and is appended in list
     * order; a null list gives null and an empty list gives an empty array.
     */
    public static SCRATCHJsonArray fromList(List<RecordingAssetDTO> instances) {
        if (instances == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (RecordingAssetDTO instance : instances) {
            array.add(fromObject(instance));
        }
        return array;
    }


}
