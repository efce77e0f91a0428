/*
 * Converts schedule-series recording request bodies to and from JSON. mapObject hands the root
 * object to toObject, which fills a new ScheduleRecordingSeriesRequestBodyImpl key by key and then
 * calls applyDefaults. objectToString goes the other way through fromObject, which writes the same
 * ten keys into a new mutable node from the configured JSON factory and renders it as text. The
 * static methods keep no state, so they can be used without a mapper instance.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class ScheduleRecordingSeriesRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ScheduleRecordingSeriesRequestBody>
{

    @Override
    public ScheduleRecordingSeriesRequestBody mapObject(SCRATCHJsonRootNode root)
    {
        return toObject(root.getObject());
    }

    @Override
    public String objectToString(ScheduleRecordingSeriesRequestBody obj)
    {
        return fromObject(obj).toString();
    }

    public static ScheduleRecordingSeriesRequestBody toObject(SCRATCHJsonNode node)
    {
        // A missing node maps to null rather than to an empty body, so callers must handle a null
        // result.
        if (node == null)
        {
            return null;
        }

        ScheduleRecordingSeriesRequestBodyImpl instance = new ScheduleRecordingSeriesRequestBodyImpl();
        instance.setChannelId(node.getNullableString("channelId"));
        instance.setChannelNumber(node.getInt("channelNumber"));
        instance.setProgramId(node.getNullableString("programId"));
        instance.setSeriesId(node.getNullableString("seriesId"));
        instance.setOriginalStartTime(node.getInstant("originalStartTime"));
        instance.setEndPadding(node.getInt("endPadding"));
        instance.setKeepUntil(node.getNullableString("keepUntil"));
        instance.setKeepAtMost((node.getInt("keepAtMost")));
        instance.setShowTypeChoice(node.getNullableString("showTypeChoice"));
        instance.setStartTimeChoice(node.getNullableString("startTimeChoice"));
        // Runs only after every setter, so whatever it does sees the fully parsed state; the same
        // instance is returned afterwards.
        instance.applyDefaults();
        return instance;
    }

    public static SCRATCHJsonNode fromObject(ScheduleRecordingSeriesRequestBody instance)
    {
        // This overload supplies a new empty mutable node from the globally configured JSON
        // factory.
        return fromObject(instance,
                          SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ScheduleRecordingSeriesRequestBody instance, SCRATCHMutableJsonNode node)
    {
        // The node is checked before the instance, so a null node fails even when the instance is
        // null; with a null instance the node is left untouched and null comes back.
        Validate.notNull(node);

        if (instance == null)
        {
            return null;
        }

        // The keys match those read in toObject one for one, so a body written here reads back
        // with the same field values.
        node.set("channelId", instance.getChannelId());
        node.set("channelNumber", instance.getChannelNumber());
        node.set("programId", instance.getProgramId());
        node.set("seriesId", instance.getSeriesId());
        node.set("originalStartTime", instance.getOriginalStartTime());
        node.set("endPadding", instance.getEndPadding());
        node.set("keepUntil", instance.getKeepUntil());
        node.set("keepAtMost", instance.getKeepAtMost());
        node.set("showTypeChoice", instance.getShowTypeChoice());
        node.set("startTimeChoice", instance.getStartTimeChoice());
        return node;
    }

}
