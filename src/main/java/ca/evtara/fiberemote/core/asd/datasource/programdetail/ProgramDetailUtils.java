/*
 * Builds program detail objects from electronic program guide (EPG) records or recording items,
 * and censors them for parental control. The V3 conversion copies the identifiers and text fields.
 * It then builds a display rating from the rating's display string, followed by the separator and
 * a comma-joined list of advisory display strings when at least one resolves. The decorate methods
 * get a lock configuration from the parental control service, then rewrite fields in place on the
 * same object they return. getDecoratedProgramDetailFromV3Program converts first and censors
 * second.
 */
package ca.evtara.fiberemote.core.asd.datasource.programdetail;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.entity.ProgramDetailImpl;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Program;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ProgramCategory;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowType;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlBundle;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlFieldCensorshipStrategy;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlUtils;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ProgramDetailUtils
{
    /**
     * Placed between the rating text and the advisory list. The field is not final, so reassigning
     * it changes every display rating built afterwards.
     */
    public static String DISPLAY_RATING_SEPARATOR = " - ";

    /**
     * Resolves the bundle from the service itself, then defers to the three-argument overload.
     */
    public static ProgramDetail getProgramDetailFromV3Program(EpgV3Program v3Program, ParentalControlService parentalControlService)
    {
        return getProgramDetailFromV3Program(v3Program, parentalControlService, parentalControlService.getParentalControlBundle());
    }

    /**
     * Short description is never set here, so it stays null unless a later step assigns it.
     */
    public static ProgramDetailImpl getProgramDetailFromV3Program(EpgV3Program v3Program, ParentalControlService parentalControlService, ParentalControlBundle bundle)
    {
        ProgramDetailImpl programDetail = new ProgramDetailImpl();
        programDetail.setProgramId(v3Program.getProgramId());
        programDetail.setTitle(v3Program.getTitle());
        programDetail.setDescription(v3Program.getDescription());
        programDetail.setSeriesId(v3Program.getSeriesId());
        programDetail.setPvrSeriesId(v3Program.getPvrSeriesId());
        programDetail.setEpisodeNumber(v3Program.getEpisodeNumber());
        programDetail.setSeasonNumber(v3Program.getSeasonNumber());
        programDetail.setEpisodeTitle(v3Program.getEpisodeTitle());
        programDetail.setCategories(v3Program.getCategories());
        programDetail.setSeriesRootId(v3Program.getSeriesRootId());

        // The display rating always starts with the rating's display string from the given bundle,
        // even when no advisory follows.
        StringBuilder displayRating = new StringBuilder();
        String ratingIdentifier = v3Program.getRatingIdentifier();
        programDetail.setRatingIdentifier(ratingIdentifier);
        displayRating.append(ParentalControlUtils.getDisplayStringForRatingIdentifier(bundle, ratingIdentifier));

        Collection<String> advisoryIdentifiers = v3Program.getAdvisoryIdentifiers();
        // With null or empty advisories the field stays unset, and getAdvisoryIdentifiers then
        // returns its fallback list.
        if (advisoryIdentifiers != null && !advisoryIdentifiers.isEmpty())
        {
            // advisoryList keeps every identifier, while displayAdvisories keeps only those whose
            // display string is non-empty.
            List<String> advisoryList = new ArrayList<String>();
            List<String> displayAdvisories = new ArrayList<String>();
            for (String advisoryIdentifier : advisoryIdentifiers)
            {
                advisoryList.add(advisoryIdentifier);
                String displayAdvisory = parentalControlService.getDisplayStringForAdvisoryName(advisoryIdentifier, bundle);
                if (SCRATCHStringUtils.isNotEmpty(displayAdvisory))
                {
                    displayAdvisories.add(displayAdvisory);
                }
            }
            // Appending only on a non-empty list avoids a dangling separator. Three identifiers
            // with no display strings give a rating text alone, but advisories still holds all
            // three.
            if (!displayAdvisories.isEmpty())
            {
                displayRating.append(DISPLAY_RATING_SEPARATOR);
                displayRating.append(StringUtils.joinStringsWithCommaSeparator(displayAdvisories));
            }

            programDetail.setAdvisories(advisoryList);
        }

        programDetail.setDisplayRating(displayRating.toString());

        // The show type's key is read directly, so v3Program.getShowType() must not return null
        // here.
        programDetail.setShowType(CompanionV3ShowType.mapValue(v3Program.getShowType().getKey()));
        programDetail.setArtworks(v3Program.getArtworks());
        programDetail.setCastAndCrew(v3Program.getCastAndCrew());

        return programDetail;
    }

    /**
     * Uses the settings' bundle for the rating text and the same settings for the lock decision,
     * so both reflect one configuration.
     */
    public static ProgramDetail getDecoratedProgramDetailFromV3Program(EpgV3Program v3Program, ParentalControlService parentalControlService,
            ParentalControlSettingsConfiguration parentalControlSettings)
    {
        ProgramDetailImpl programDetail = getProgramDetailFromV3Program(v3Program, parentalControlService, parentalControlSettings.getParentalControlBundle());
        return decorateProgramDetailForParentalControl(programDetail, parentalControlService, parentalControlSettings);
    }

    /**
     * Lets the service decide the lock from its own current settings.
     */
    public static ProgramDetail decorateProgramDetailForParentalControl(ProgramDetailImpl programDetail, ParentalControlService parentalControlService)
    {
        ParentalControlLockConfiguration parentalControlLockConfiguration = parentalControlService.getLockConfiguration(programDetail);
        return decorateProgramDetailForLockConfiguration(programDetail, parentalControlLockConfiguration);
    }

    public static ProgramDetail decorateProgramDetailForParentalControl(ProgramDetailImpl programDetail, ParentalControlService parentalControlService,
            ParentalControlSettingsConfiguration parentalControlSettings)
    {
        ParentalControlLockConfiguration parentalControlLockConfiguration = parentalControlService.getLockConfiguration(parentalControlSettings, programDetail);
        return decorateProgramDetailForLockConfiguration(programDetail, parentalControlLockConfiguration);
    }

    /**
     * Each flag is applied independently and mutates the passed object. The title flag covers both
     * title and episode title, and the description flag covers both descriptions. Display rating,
     * cast and categories are never altered.
     */
    public static ProgramDetail decorateProgramDetailForLockConfiguration(ProgramDetailImpl programDetail, ParentalControlLockConfiguration parentalControlLockConfiguration)
    {
        if (parentalControlLockConfiguration.isArtworkCensored())
        {
            programDetail.setArtworks(ParentalControlFieldCensorshipStrategy.censorArtworks(programDetail.getArtworks()));
        }
        if (parentalControlLockConfiguration.isTitleCensored())
        {
            programDetail.setTitle(ParentalControlFieldCensorshipStrategy.censorTitle(programDetail.getTitle()));
            programDetail.setEpisodeTitle(ParentalControlFieldCensorshipStrategy.censorEpisodeTitle(programDetail.getEpisodeTitle()));
        }
        if (parentalControlLockConfiguration.isDescriptionCensored())
        {
            programDetail.setDescription(ParentalControlFieldCensorshipStrategy.censorDescription(programDetail.getDescription()));
            programDetail.setShortDescription(ParentalControlFieldCensorshipStrategy.censorShortDescription(programDetail.getShortDescription()));
        }
        return programDetail;
    }

    /**
     * Lists are set to empty rather than null so consumers can iterate them. Season, episode,
     * series id and series root are not set, so they stay 0 or null. The one recording description
     * fills both description fields.
     */
    public static ProgramDetail createPartialProgramDetailFromPvrItem(BaseSinglePvrItem pvrItem)
    {
        ProgramDetailImpl programDetail = new ProgramDetailImpl();
        programDetail.setTitle(pvrItem.getTitle());
        programDetail.setArtworks(Collections.<Artwork>emptyList());
        programDetail.setProgramId(pvrItem.getProgramId());
        programDetail.setShortDescription(pvrItem.getDescription());
        programDetail.setDescription(pvrItem.getDescription());
        programDetail.setShowType(pvrItem.getShowType());
        programDetail.setEpisodeTitle(pvrItem.getEpisodeTitle());
        programDetail.setCastAndCrew(Collections.<PersistedPerson>emptyList());
        programDetail.setPvrSeriesId(pvrItem.getPvrSeriesId());
        programDetail.setCategories(Collections.<EpgV3ProgramCategory>emptyList());
        programDetail.setRatingIdentifier(pvrItem.getRatingIdentifier());
        programDetail.setDisplayRating(pvrItem.getDisplayRating());
        programDetail.setAdvisories(pvrItem.getAdvisoryIdentifiers());
        return programDetail;
    }
}
