/*
 * Converts VodAssetDTO values to and from JSON, both for the framework's bidirectional HTTP mapper
 * and for VodAssetDTOListMapper, which calls toList and fromList for its nested entry array. The
 * persisted VOD asset is a nested object handled by PersistedVodAssetMapper, errors go through
 * SCRATCHModelOperationErrorMapper, and the status crosses as its enum constant name. toObject and
 * fromObject use the same six keys, which must stay in step for entries to round-trip.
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

public class VodAssetDTOMapper extends com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl<ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTO> {

    @Override
    public ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTO mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTO object) {
        return fromObject(object).toString();
    }

    /**
     * A null node gives null; otherwise a new VodAssetDTOImpl is filled through its setters and
     * passed through applyDefaults, just as the Builder does.
     */
    public static VodAssetDTO toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }
        VodAssetDTOImpl instance = new VodAssetDTOImpl();

        // The nested node goes to PersistedVodAssetMapper.toObject, and fromObject writes it back
        // with PersistedVodAssetMapper.fromObject.
        instance.setPersistedVodAsset(ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetMapper.toObject(json.getNode("persistedVodAsset")));
        // The stored string is looked up among DownloadStatus.values(), and fromObject writes
        // name(), so both sides rely on the constant names.
        instance.setDownloadStatus(SCRATCHEnumUtils.getEnum(ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus.values(), json.getString("downloadStatus")));
        instance.setDownloadStartTime(json.getInstant("downloadStartTime"));
        instance.setQueuedDate(json.getInstant("queuedDate"));
        instance.setTvAccountId(json.getNullableString("tvAccountId"));
        instance.setErrors(ca.evtara.fiberemote.core.utils.SCRATCHModelOperationErrorMapper.toList(json.getArray("errors")));
        instance.applyDefaults();
        return instance;
    }

    /**
     * The index loop keeps order, so element i of the array becomes element i of the list. The
     * result is read-only, and a null array gives null.
     */
    public static List<VodAssetDTO> toList(SCRATCHJsonArray json) {
        if (json == null) {
            return null;
        }
        List<VodAssetDTO> items = new ArrayList<>();
        for (int i = 0; i < json.size(); i++) {
            items.add(toObject(json.getNode(i)));
        }
        return Collections.unmodifiableList(items);
    }

    public static SCRATCHJsonNode fromObject(VodAssetDTO instance) {
        return fromObject(instance, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(VodAssetDTO instance, SCRATCHMutableJsonNode json) {
        // The node is checked before the instance, so a null node is rejected even when the
        // instance is null.
        Validate.notNull(json);

        if (instance == null) {
            return null;
        }

        json.set("persistedVodAsset", ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetMapper.fromObject(instance.persistedVodAsset()));
        // A null status is written as null instead of calling name() on it.
        json.set("downloadStatus", instance.downloadStatus() != null ? instance.downloadStatus().name() : null);
        json.set("downloadStartTime", instance.downloadStartTime());
        json.set("queuedDate", instance.queuedDate());
        json.set("tvAccountId", instance.tvAccountId());
        json.set("errors", ca.evtara.fiberemote.core.utils.SCRATCHModelOperationErrorMapper.fromList(instance.errors()));

        return json;
    }

    /**
     * Each entry is written into its own new node and appended in list order; a null list gives
     * null and an empty list gives an empty array.
     */
    public static SCRATCHJsonArray fromList(List<VodAssetDTO> instances) {
        if (instances == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (VodAssetDTO instance : instances) {
            array.add(fromObject(instance));
        }
        return array;
    }


}
