/*
 * Maps one JSON schedule entry to a CompanionWsScheduleItem, taking the channel id from the
 * constructor rather than from the JSON. Duration arrives in seconds and is stored in whole
 * minutes. The start-over and lookback flags are read from the availabilities sub-node. Rights are
 * read from the entry by a RightsDeserializer shared across instances.
 */
package ca.evtara.fiberemote.core.json.map;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.epg.entity.CompanionWsScheduleItem;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowType;
import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.concurrent.TimeUnit;

public class ScheduleItemJsonMapper extends NScreenJsonMapperImpl<CompanionWsScheduleItem>
{

    /**
     * Static, so every mapper instance uses this one deserializer.
     */
    private static final RightsDeserializer RIGHTS_DESERIALIZER = new RightsDeserializer();

    private final String channelId;

    public ScheduleItemJsonMapper(String channelId)
    {
        this.channelId = channelId;
    }

    @Override
    public CompanionWsScheduleItem doMapObject(SCRATCHJsonNode jsonNode)
    {
        CompanionWsScheduleItem scheduleItem = new CompanionWsScheduleItem();
        scheduleItem.channelId = this.channelId;
        scheduleItem.programId = jsonNode.getString("programId");
        scheduleItem.startDate = jsonNode.getInstant("startTime");
        // toMinutes truncates, so 5430 seconds (90.5 minutes) gives 90.
        scheduleItem.durationInMinutes = TimeUnit.SECONDS.toMinutes(jsonNode.getInt("duration"));
        scheduleItem.hd = jsonNode.getBoolean("hd");
        // Both availability flags come from the same availabilities sub-node, which is looked up
        // again for each flag.
        scheduleItem.isRestartableField = subNode(jsonNode, "availabilities").getBoolean("fibe-trickplay-startover");
        scheduleItem.isLookbackAvailableField = subNode(jsonNode, "availabilities").getBoolean("fibe-trickplay-lookback");
        scheduleItem.title = jsonNode.getString("title");
        scheduleItem.episodeTitle = jsonNode.getString("episodeTitle");
        // yes, the attribute for rating is called "rating" and not "ratingsId" in JSON
        scheduleItem.ratingIdentifier = jsonNode.getString("rating");
        scheduleItem.isNewField = jsonNode.getBoolean("new");
        scheduleItem.hasClosedCaptioningField = jsonNode.getBoolean("closedCaption");
        scheduleItem.isDescriptiveVideoField = jsonNode.getBoolean("descriptiveVideo");
        scheduleItem.seriesId = jsonNode.getString("seriesId");
        scheduleItem.pvrSeriesId = jsonNode.getString("pvrSeriesId");
        scheduleItem.showType = CompanionV3ShowType.mapValue(jsonNode.getString("showType"));
        scheduleItem.pvrSeriesId = jsonNode.getString("pvrSeriesId");
        scheduleItem.rights = RIGHTS_DESERIALIZER.deserialize(jsonNode);
        scheduleItem.artworks = ArtworkMapper.toList(jsonNode.getArray("artworks"));
        return scheduleItem;
    }

}
