/*
 * Builds a program detail from one JSON program node, copying ids, titles and episode and season
 * numbers, then composing a display rating from the rating identifier and the display names of any
 * advisories. Rating and advisory text come from the parental control service given at
 * construction. Cast and crew come from the shared CastOrCrewJsonMapperV2. The finished object
 * goes through ProgramDetailUtils for parental-control decoration before it is returned.
 */
package ca.evtara.fiberemote.core.json.map;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.asd.datasource.programdetail.ProgramDetailUtils;
import ca.evtara.fiberemote.core.asd.entity.ProgramDetailImpl;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowType;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlUtils;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.ArrayList;
import java.util.List;

public class ProgramDetailJsonMapper extends NScreenJsonMapperImpl<ProgramDetail>
{
    private final ParentalControlService parentalControlService;

    public ProgramDetailJsonMapper(ParentalControlService parentalControlService)
    {
        this.parentalControlService = parentalControlService;
    }

    @Override
    protected ProgramDetail doMapObject(SCRATCHJsonNode jsonNode)
    {
        ProgramDetailImpl programDetail = new ProgramDetailImpl();
        programDetail.setProgramId(jsonNode.getString("programId"));
        programDetail.setTitle(jsonNode.getString("title"));
        programDetail.setDescription(jsonNode.getString("description"));
        programDetail.setShortDescription(jsonNode.getString("shortDescription"));
        programDetail.setSeriesId(jsonNode.getString("seriesId"));
        programDetail.setPvrSeriesId(jsonNode.getString("pvrSeriesId"));
        programDetail.setEpisodeNumber(jsonNode.getInt("episodeNumber"));
        programDetail.setSeasonNumber(jsonNode.getInt("seasonNumber"));
        programDetail.setEpisodeTitle(jsonNode.getString("episodeTitle"));

        // Starts with the rating's display string; the separator and advisories are appended only
        // when at least one advisory has a non-empty display name.
        StringBuilder displayRating = new StringBuilder();
        String ratingIdentifer = jsonNode.getString("rating");
        programDetail.setRatingIdentifier(ratingIdentifer);
        // Example: if the rating shows as "R" and advisories V and L show as "Violence" and
        // "Language", the result is "R", the separator, then "Violence, Language".
        displayRating.append(ParentalControlUtils.getDisplayStringForRatingIdentifier(parentalControlService.getParentalControlBundle(), ratingIdentifer));

        SCRATCHJsonArray advisoryJsonArray = jsonNode.getArray("advisories");
        if (advisoryJsonArray != null && advisoryJsonArray.size() > 0)
        {
            List<String> advisories = new ArrayList<String>(advisoryJsonArray.size());
            // Left unsized because advisories with an empty display name are skipped here, while
            // every identifier is still kept in advisories.
            List<String> displayAdvisories = new ArrayList<String>();
            for (int i = 0; i < advisoryJsonArray.size(); i++)
            {
                String advisoryIdentifier = advisoryJsonArray.getString(i);
                advisories.add(advisoryIdentifier);

                String advisory = parentalControlService.getDisplayStringForAdvisoryName(advisoryIdentifier);
                if (SCRATCHStringUtils.isNotEmpty(advisory))
                {
                    displayAdvisories.add(advisory);
                }
            }

            if (!displayAdvisories.isEmpty())
            {
                displayRating.append(ProgramDetailUtils.DISPLAY_RATING_SEPARATOR);
                displayRating.append(StringUtils.joinStringsWithCommaSeparator(displayAdvisories));
            }

            // When the array is missing or empty, advisories are never set and the display rating
            // is the rating text alone.
            programDetail.setAdvisories(advisories);
        }

        programDetail.setDisplayRating(displayRating.toString());

        programDetail.setShowType(CompanionV3ShowType.mapValue(jsonNode.getString("showType")));
        programDetail.setArtworks(ArtworkMapper.toList(jsonNode.getArray("artworks")));
        programDetail.setCastAndCrew(CastOrCrewJsonMapperV2.instance.get().getCastOrCrewList("castAndCrew", jsonNode));
        // Returns whatever the decoration call yields rather than programDetail itself, so any
        // parental-control change it makes reaches the caller.
        return ProgramDetailUtils.decorateProgramDetailForParentalControl(programDetail, parentalControlService);
    }
}
