/*
 * Converts PvrRecordingV5Merlin recordings to and from JSON, for single objects and for lists in
 * both directions. Reading copies each JSON field through a setter on a new
 * PvrRecordingV5MerlinImpl, then applies defaults and validates the result before returning it.
 * Writing sets the same field names on a mutable node, so a written node can be read back with the
 * same keys. The static serializer and deserializer helpers are shared by every call. The two
 * instance methods connect these static conversions to the HTTP mapper base class.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.json.type.CompanionV5ShowType;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.universal.model.SupplierIdDtoMapper;
import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;
import ca.evtara.fiberemote.ticore.rights.RightsSerializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PvrRecordingV5MerlinMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<PvrRecordingV5Merlin>
{
    @Override
    public PvrRecordingV5Merlin mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        // Takes the object held by the root node and converts it with toObject, which returns null
        // when that node is null.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(PvrRecordingV5Merlin object)
    {
        // The object must be non-null, because fromObject returns null for a null object and
        // toString is then called on its result.
        return fromObject(object).toString();
    }

    /**
     * These static helpers are shared by all calls in both directions. postPadding is read and
     * written by the same duration object, while rights use a separate deserializer and
     * serializer.
     */
    private static CompanionV5ShowType.Deserializer        showTypeDeserializer      = new CompanionV5ShowType.Deserializer();
    private static ISO8601DurationSerializers              postPaddingSerializer     = new ISO8601DurationSerializers();
    private static RightsDeserializer                      rightsDeserializer        = new RightsDeserializer();
    private static RightsSerializer                        rightsSerializer          = new RightsSerializer();


    /**
     * Returns null for a null node. Otherwise every field is set from the node first, and
     * applyDefaults and validateNonnull then produce the returned value.
     */
    public static PvrRecordingV5Merlin toObject(SCRATCHJsonNode jsonNode)
    {
        if (jsonNode == null)
        {
            return null;
        }

        PvrRecordingV5MerlinImpl instance = new PvrRecordingV5MerlinImpl();

        instance.setRecordingId(jsonNode.getNullableString("recordingId"));
        instance.setEpgProgramId(jsonNode.getNullableString("epgProgramId"));
        instance.setEpgSeriesId(jsonNode.getNullableString("epgSeriesId"));
        instance.setTvServiceChannelId(jsonNode.getNullableString("tvServiceChannelId"));
        // Each supplier id field is a nested JSON node that SupplierIdDtoMapper turns into its own
        // object.
        instance.setChannelId(SupplierIdDtoMapper.toObject(jsonNode.getNode("channelId")));
        instance.setProgramId(SupplierIdDtoMapper.toObject(jsonNode.getNode("programId")));
        instance.setProgramRootId(SupplierIdDtoMapper.toObject(jsonNode.getNode("programRootId")));
        instance.setSeriesId(SupplierIdDtoMapper.toObject(jsonNode.getNode("seriesId")));
        instance.setSeriesRootId(SupplierIdDtoMapper.toObject(jsonNode.getNode("seriesRootId")));
        // Show type is read by the deserializer from the field name, not passed as a raw string.
        // The writer stores it back as the show type's key.
        instance.setShowType(showTypeDeserializer.deserialize(jsonNode, "showType"));
        instance.setRecordingStartTime(jsonNode.getInstant("recordingStartTime"));
        instance.setRecordingEndTime(jsonNode.getInstant("recordingEndTime"));
        instance.setScheduledStartTime(jsonNode.getInstant("scheduledStartTime"));
        instance.setScheduledEndTime(jsonNode.getInstant("scheduledEndTime"));
        instance.setTitle(jsonNode.getNullableString("title"));
        instance.setEpisodeTitle(jsonNode.getNullableString("episodeTitle"));
        instance.setDescription(jsonNode.getNullableString("description"));
        instance.setRating(jsonNode.getNullableString("rating"));
        instance.setPostPadding(postPaddingSerializer.deserialize(jsonNode, "postPadding"));
        // keepUntil is read with getString rather than getNullableString, and the string is
        // matched against the keys of the KeepUntil constants.
        instance.setKeepUntil(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("keepUntil"), KeepUntil.values(), null));
        instance.setNpvrToken(jsonNode.getNullableString("npvrToken"));
        instance.setNpvrAvailabilityStartTime(jsonNode.getInstant("npvrAvailabilityStartTime"));
        instance.setNpvrAvailabilityEndTime(jsonNode.getInstant("npvrAvailabilityEndTime"));
        instance.setNpvrEarliestAvailabilityStartTime(jsonNode.getInstant("npvrEarliestAvailabilityStartTime"));
        instance.setRights(rightsDeserializer.deserialize(jsonNode, "rights"));
        // The warnings array becomes a string list, and each string is matched to a
        // PvrRecordingWarning key. For example, ["WillNotBeRecorded"] maps to
        // WILL_NOT_BE_RECORDED.
        instance.setWarnings(SCRATCHKeyTypeMapper.fromKeys(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonNode.getArray("warnings")), PvrRecordingWarning.values()));
        instance.setRecordingSeriesId(jsonNode.getNullableString("recordingSeriesId"));

        // Defaults are applied before validation, so the validation sees the defaulted fields
        // rather than the raw parsed ones.
        instance.applyDefaults();
        return instance.validateNonnull();
    }

    /**
     * Returns null for a null array. Otherwise each element is converted by toObject, in array
     * order.
     */
    public static List<PvrRecordingV5Merlin> toList(SCRATCHJsonArray arrayNode)
    {

        if (arrayNode == null)
        {
            return null;
        }

        List<PvrRecordingV5Merlin> list = new ArrayList<PvrRecordingV5Merlin>();

        for (int i = 0; i < arrayNode.size(); i++)
        {
            list.add(toObject(arrayNode.getNode(i)));
        }

        // Callers get a read-only list; adding or removing elements throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(list);
    }

    /**
     * Each call writes into a new mutable node from the configured JSON factory.
     */
    public static SCRATCHJsonNode fromObject(PvrRecordingV5Merlin object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(PvrRecordingV5Merlin object, SCRATCHMutableJsonNode mutableJsonNode)
    {
        // The target node is checked before the null-object test, so a null node is rejected even
        // when the object is null.
        Validate.notNull(mutableJsonNode);

        if (object == null)
        {
            return null;
        }
        mutableJsonNode.set("recordingId", object.recordingId());
        mutableJsonNode.set("epgProgramId", object.epgProgramId());
        mutableJsonNode.set("epgSeriesId", object.epgSeriesId());
        mutableJsonNode.set("tvServiceChannelId", object.tvServiceChannelId());
        mutableJsonNode.set("channelId", SupplierIdDtoMapper.fromObject(object.channelId()));
        mutableJsonNode.set("programId", SupplierIdDtoMapper.fromObject(object.programId()));
        mutableJsonNode.set("programRootId", SupplierIdDtoMapper.fromObject(object.programRootId()));
        mutableJsonNode.set("seriesId", SupplierIdDtoMapper.fromObject(object.seriesId()));
        mutableJsonNode.set("seriesRootId", SupplierIdDtoMapper.fromObject(object.seriesRootId()));

        // A missing show type is written as null rather than skipped.
        mutableJsonNode.set("showType", object.showType() != null ? object.showType().getKey() : null);
        mutableJsonNode.set("recordingStartTime", object.recordingStartTime());
        mutableJsonNode.set("recordingEndTime", object.recordingEndTime());
        mutableJsonNode.set("scheduledStartTime", object.scheduledStartTime());
        mutableJsonNode.set("scheduledEndTime", object.scheduledEndTime());
        mutableJsonNode.set("title", object.title());
        mutableJsonNode.set("episodeTitle", object.episodeTitle());
        mutableJsonNode.set("description", object.description());
        mutableJsonNode.set("rating", object.rating());
        // postPadding goes through the duration serializer, mirroring how it is read in toObject.
        postPaddingSerializer.serialize(mutableJsonNode, "postPadding", object.postPadding());
        // keepUntil() must be non-null here, since getKey is called on it without a check.
        mutableJsonNode.set("keepUntil", object.keepUntil().getKey());
        mutableJsonNode.set("npvrToken", object.npvrToken());
        mutableJsonNode.set("npvrAvailabilityStartTime", object.npvrAvailabilityStartTime());
        mutableJsonNode.set("npvrAvailabilityEndTime", object.npvrAvailabilityEndTime());
        mutableJsonNode.set("npvrEarliestAvailabilityStartTime", object.npvrEarliestAvailabilityStartTime());
        rightsSerializer.serialize(mutableJsonNode, "rights", object.rights());
        // This is the inverse of the warnings read: each warning becomes its key string, and the
        // strings form a JSON array.
        mutableJsonNode.set("warnings", SCRATCHJsonMapperImpl.stringListToJsonArray(SCRATCHKeyTypeMapper.getKeys(object.warnings())));
        mutableJsonNode.set("recordingSeriesId", object.recordingSeriesId());

        return mutableJsonNode;
    }

    /**
     * Returns null for a null list. Each element is written into its own new node, and a null
     * element adds the null that fromObject returns.
     */
    public static SCRATCHJsonArray fromList(List<PvrRecordingV5Merlin> list)
    {
        if (list == null)
        {
            return null;
        }

        SCRATCHMutableJsonArray jsonArrayNode = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();

        for (PvrRecordingV5Merlin object : list)
        {
            jsonArrayNode.add(fromObject(object));
        }

        return jsonArrayNode;
    }
}
