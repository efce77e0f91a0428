/*
 * Maps one schedule entry of a search response to a ProgramSearchResultItem. Schedule fields are
 * read at the top level and program fields from the nested program object. Duration is derived
 * from the start and end instants rather than read. Pay-per-view data goes through PpvDataMapper.
 */
package ca.evtara.fiberemote.core.json.map;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowType;
import ca.evtara.fiberemote.core.ppv.PpvDataMapper;
import ca.evtara.fiberemote.core.search.entity.ProgramSearchResultItemImpl;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * SearchSchedulesWithProgramJsonMapper maps each schedule of a response "metadata" to a ProgramSearchResultItem
 * <pre>{@code
 * {
 *  "metadata" : [
 *      {
 *          "endTime" : 1403593860000,
 *          "channelId" : "1",
 *          "hd" : true,
 *          "startTime" : 1403591400000,
 *          "program" : {
 *              "programId": "1",
 *              "title": "The In-Between",
 *              "description": "A teenager returns home to finish her senior year.",
 *              "seriesId": null,
 *              "episodeId": "EP1",
 *              "episodeNumber": 1,
 *              "seasonNumber": 1,
 *              "episodeTitle": null,
 *              "pvrSeriesId": 37104,
 *              "artworks": []
 *             }
 *      }]
 *  }
 * }</pre>
 */
public class SearchSchedulesWithProgramJsonMapperV2 extends NScreenJsonMapperImpl<ProgramSearchResultItem>
{

    @Override
    protected ProgramSearchResultItem doMapObject(SCRATCHJsonNode jsonNode)
    {
        ProgramSearchResultItemImpl programSearchResultItem = new ProgramSearchResultItemImpl();
        KompatInstant startTime = jsonNode.getInstant("startTime");
        KompatInstant endTime = jsonNode.getInstant("endTime");
        // With the Javadoc sample, start 1403591400000 and end 1403593860000 differ by 2460000 ms,
        // which is 41 minutes.
        programSearchResultItem.setDurationInMinutes(SCRATCHDateUtils.minutesBetweenDates(startTime, endTime));
        programSearchResultItem.setChannelId(jsonNode.getString("channelId"));
        programSearchResultItem.setHd(jsonNode.getBoolean("hd"));
        programSearchResultItem.setNew(jsonNode.getBoolean("new"));
        // The same startTime instant gives both the start date and the base of the duration, so
        // the two stay consistent.
        programSearchResultItem.setStartDate(startTime);
        programSearchResultItem.setShowType(CompanionV3ShowType.mapValue(jsonNode.getString("showType")));
        programSearchResultItem.setRatingIdentifier(jsonNode.getString("rating"));
        // getNode is passed through as found, so PpvDataMapper receives null when ppvData is
        // absent.
        programSearchResultItem.setPpvData(PpvDataMapper.toObject(jsonNode.getNode("ppvData")));

        // Without a program object the item keeps only the schedule fields; program id, titles,
        // episode data and artworks stay unset.
        SCRATCHJsonNode programNode = jsonNode.getNode("program");
        if (programNode != null)
        {
            programSearchResultItem.setProgramId(programNode.getString("programId"));
            programSearchResultItem.setTitle(programNode.getString("title"));
            programSearchResultItem.setDescription(programNode.getString("description"));
            programSearchResultItem.setEpisodeId(programNode.getString("episodeId"));
            programSearchResultItem.setEpisodeTitle(programNode.getString("episodeTitle"));
            programSearchResultItem.setEpisodeNumber(programNode.getInt("episodeNumber"));
            programSearchResultItem.setSeasonNumber(programNode.getInt("seasonNumber"));
            programSearchResultItem.setSeriesId(programNode.getString("seriesId"));
            programSearchResultItem.setPvrSeriesId(programNode.getString("pvrSeriesId"));
            programSearchResultItem.setArtworkList(ArtworkMapper.toList(programNode.getArray("artworks")));
        }

        return programSearchResultItem;
    }

}
