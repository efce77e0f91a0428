/*
 * Fake channel that takes schedule items on fixed time slots from FixedTimeSlotChannel and
 * rewrites each item's program data from its start time. getScheduleItemsInRange builds a numeric
 * program id from the id base, a season derived from the start day and an episode derived from the
 * start hour, then fills title, series ids, new flag and rights from generateProgramInfo. Optional
 * override fields, set through setters, replace the default channel id, series title, asset id,
 * rights, season and episode. Subclasses change the channel's identity by overriding getters such
 * as getProgramIDBase, getChannelId and getSeriesTitle.
 */
package ca.evtara.fiberemote.core.epg.fake.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.epg.impl.ScheduleItemDto;
import ca.evtara.fiberemote.core.epg.mock.FakeArtworkListGenerator;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHCalendar;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FakeBaseChannel extends FixedTimeSlotChannel
{
    /**
     * Appended to the configurable artwork base URL in getArtworkUrl; when no base is set, the URL
     * is just this path.
     */
    private final String BASE_FAKE_CHANNEL_ARTWORK_URL_SUFFIX = "/images/programs/24h_SERIEICONIC/400x300.jpg";
    
    /**
     * Each override starts empty, so the getters fall back to their defaults until a setter stores
     * a value.
     */
    private SCRATCHOptional<String> channelIdOverride = SCRATCHOptional.empty();
    private SCRATCHOptional<String> seriesTitleOverride = SCRATCHOptional.empty();
    private SCRATCHOptional<String> assetIdOverride = SCRATCHOptional.empty();
    private SCRATCHOptional<RightsRegulated> rightsOverride = SCRATCHOptional.empty();
    private SCRATCHOptional<Integer> seasonNumberOverride = SCRATCHOptional.empty();
    private SCRATCHOptional<Integer> episodeNumberOverride = SCRATCHOptional.empty();
    /**
     * Stays 0 here, so the default series id is -0 and program ids start at 0 unless a subclass
     * overrides getProgramIDBase.
     */
    private int programIdBase = 0;
    
    public FakeBaseChannel()
    {
    	super();
    }
    
    public FakeBaseChannel(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, FakeProgramInfoGenerator fakeProgramInfoGenerator)
    {
        super(60, operationQueue, dispatchQueue, fakeProgramInfoGenerator);
    }

    public String getSeriesTitle()
    {
    	return seriesTitleOverride.orElse("default Series Title");
    }
    
    public String getChannelId()
    {
        return channelIdOverride.orElse("1");
    }
    
    @Override
    public String getId() {
        // An id stored through setId changes both getId and getChannelId; without one,
        // getChannelId defaults to 1 and getId defers to the superclass.
        return channelIdOverride.orElse(super.getId());
    }

    @Override
    public String getPvrChannelId() {
        String pvrChannelId = super.getPvrChannelId();
        // Falls back to the channel id when the superclass value is null or empty.
        return SCRATCHStringUtils.isNullOrEmpty(pvrChannelId) ? getChannelId() : pvrChannelId;
    }
    
    @Override
    public int getChannelNumber()
    {
        // Needs a numeric channel id; an id set through setId that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(getChannelId());
    }

    @Override
    public List<ScheduleItemDto> getScheduleItemsInRange(KompatInstant startDate, int timeRangeInMinutes)
    {
        List<ScheduleItemDto> items = super.getScheduleItemsInRange(startDate, timeRangeInMinutes);
        for (ScheduleItemDto scheduleItem : items)
        {
            SCRATCHMoment startMoment = SCRATCHDateUtils.createMomentFromDate(scheduleItem.getStartDate());
            // Each item from the superclass is rewritten in place, using its own start date,
            // before the list is returned.
            overrideScheduleProgramInfo(scheduleItem, startMoment);
        }

        return items;
    }

    protected void overrideScheduleProgramInfo(ScheduleItemDto scheduleItem, SCRATCHMoment startMoment)
    {
        int episodeId;
        int seasonId;
        
        // The calendar value is computed even when an override is set, because orElse evaluates
        // its argument first; the override still wins.
        seasonId = seasonNumberOverride.orElse(getSeasonId(scheduleItem, startMoment));
        episodeId = episodeNumberOverride.orElse(getEpisodeId(scheduleItem, startMoment));

        StringBuilder programIdBuilder = new StringBuilder();
        // With base 3, a day that yields season 3 and an hour that yields episode 15, the builder
        // holds 3, then 3, then 15, giving 3315; episode 1 is padded to 01.
        programIdBuilder.append(getProgramIDBase());
        programIdBuilder.append(seasonId);
        padWithZeros(programIdBuilder, episodeId, 2);
        scheduleItem.programId = programIdBuilder.toString();
        scheduleItem.channelId = getChannelId();
        
        // The built id is parsed back to a number so that generateProgramInfo can split season and
        // episode out of it; an id outside the int range makes parseInt throw.
        FakeProgramInfo programDto = generateProgramInfo(Integer.parseInt(scheduleItem.getProgramId())); 
        scheduleItem.programId = programDto.programId;
        scheduleItem.title = programDto.title;
        scheduleItem.newFlag = programDto.newFlag;
        scheduleItem.seriesId = programDto.seriesId;
        scheduleItem.pvrSeriesId = programDto.pvrSeriesId;
        // Rights come from getRights, so a value passed to setRights applies to every rewritten
        // item.
        scheduleItem.rights = getRights();
    }

    private String padWithZeros(StringBuilder sb, int number, int desiredLength)
    {
        String numberStr = String.valueOf(number);
        // Zeros are added only when the number is shorter than desiredLength; a longer number,
        // such as 123 with length 2, is appended unchanged.
        int remainingZeros = desiredLength - numberStr.length();
        for (; remainingZeros > 0; remainingZeros--)
        {
            sb.append("0");
        }
        sb.append(numberStr);
        return sb.toString();
    }

    protected int getSeasonId(ScheduleItemDto scheduleItem, SCRATCHMoment startMoment)
    {
        // Taking the day modulo 7 keeps the season between 0 and 6, a single digit.
        return SCRATCHCalendar.createInstance().get(SCRATCHCalendar.Unit.DAY, startMoment) % 7;
    }

    protected int getEpisodeId(ScheduleItemDto scheduleItem, SCRATCHMoment startMoment)
    {
        // Adds 1 so that hour 0 becomes episode 1.
        return SCRATCHCalendar.createInstance().get(SCRATCHCalendar.Unit.HOUR, startMoment) + 1;
    }

    public FakeProgramInfo generateProgramInfo(long programId)
    {
        // Rating, show type, advisories and artworks are the same for every program; the episode
        // title and the season and episode numbers are derived from programId.
        FakeProgramInfo result = new FakeProgramInfo(String.valueOf(programId));
        
        result.longDescription = getDescription();
        result.rating = "R";
        result.showType = ShowType.TV_SHOW;
        result.advisories = Arrays.asList("ADULT_CONTENT", "VIOLENCE");
        result.seriesId = getSeriesId();
        result.pvrSeriesId = getPvrSeriesId();
        result.episodeTitle = getEpisodeTitleFromProgramId(programId);
        // For programId 3315, the episode title is S033E15, so the title is the series title
        // followed by S033E15.
        result.title = getSeriesTitle() + " " + result.episodeTitle;
        result.episodeNumber = Integer.parseInt(getEpisodeStringFromProgramId(programId));
        result.seasonNumber = Integer.parseInt(getSeasonStringFromProgramId(programId));
        result.artworks = createArtworkList();
        result.castAndCrew = new FakeCastAndCrewGenerator().generate(programId);

        return result;
    }

    public List<Artwork> createArtworkList()
    {
    	// A new list is built on each call; its three artworks share one URL and differ only in
    	// type and ratio.
    	List<Artwork> artworks = new ArrayList<Artwork>(3);
    	String artworkUrl = getArtworkUrl();
        Artwork artwork1 = FakeArtworkListGenerator.createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(), artworkUrl);
        Artwork artwork2 = FakeArtworkListGenerator.createArtwork(ArtworkType.MOVIE_ICONIC, ArtworkRatio.RATIO_2x3, artworkUrl);
        Artwork artwork3 = FakeArtworkListGenerator.createArtwork(ArtworkType.MOVIE_POSTER, ArtworkRatio.RATIO_2x3, artworkUrl);
        artworks.add(artwork1);
        artworks.add(artwork2);
        artworks.add(artwork3);
        return artworks;
    }

    public String getArtworkUrl() {
        return FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + BASE_FAKE_CHANNEL_ARTWORK_URL_SUFFIX;
    }

    public String getSeriesId()
    {
        return "-" + getProgramIDBase();
    }

    public String getPvrSeriesId()
    {
        return "pvr-" + getSeriesId();
    }

    public boolean isSupportedProgramId(long programId)
    {
        // Accepts a block of 1000 ids starting at getFirstProgramId; base 3 covers 3000 to 3999
        // inclusive.
        return (programId >= getFirstProgramId() && programId <= getFirstProgramId() + 1000 - 1);
    }

    public String getEpisodeTitleFromProgramId(long programId)
    {
        return "S0" + getSeasonStringFromProgramId(programId) + "E" + getEpisodeStringFromProgramId(programId);
    }

    @Override
    public String getName()
    {
        return getCallSign();
    }

    public int getFirstProgramId()
    {
        return getProgramIDBase() * 1000;
    }

    @Override
    public String getAssetName()
    {
        return getName();
    }

    public String getEpisodeStringFromProgramId(long programId)
    {
        long seasonNumber = (programId / 100);
        // Keeps the last two decimal digits, which is programId modulo 100; 3315 gives 15.
        return String.valueOf(programId - (seasonNumber * 100));
    }

    public String getSeasonStringFromProgramId(long programId)
    {
        // Keeps everything above the last two digits, base included; 3315 gives 33.
        return String.valueOf(programId / 100);
    }
    
    @Override
    public String getChannelMap()
    {
    	return "";
    }
    
    public String getDescription()
    {
        return "This is a description.";
    }
    
    public int getProgramIDBase()
    {
        return programIdBase;
    }

    @Override
    public void setId(String id)
    {
        // Also changes getId, getChannelNumber and the channelId written into schedule items.
        channelIdOverride = SCRATCHOptional.ofNullable(id);
    }

    public void setSeriesTitle(String seriesTitle)
    {
        seriesTitleOverride = SCRATCHOptional.ofNullable(seriesTitle);
    }

    public void setAssetId(String assetId)
    {
    	assetIdOverride = SCRATCHOptional.ofNullable(assetId);
    }
    
	@Override
	public String getAssetId()
	{
		// Falls back to the superclass asset id when no override is stored.
		return assetIdOverride.orElse(super.getAssetId());
	}

    public void setRights(RightsRegulated rights)
    {
        rightsOverride = SCRATCHOptional.ofNullable(rights);
    }

    @Override
    public RightsRegulated getRights()
    {
        return rightsOverride.orElse(super.getRights());
    }

    /**
     * The int is boxed before it is wrapped, so the optional is never empty and the override stays
     * once set.
     */
    public void setSeasonNumber(int seasonNumber)
    {
        seasonNumberOverride = SCRATCHOptional.ofNullable(seasonNumber);
    }

    public void setEpisodeNumber(int episodeNumber)
    {
        episodeNumberOverride = SCRATCHOptional.ofNullable(episodeNumber);
    }
}
