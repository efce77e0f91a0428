/*
 * Holds the first and last season and episode of a series range plus the list of season labels,
 * and writes them into a debug description. Season labels may be given as strings, which are
 * turned into ints on construction.
 */
package ca.evtara.fiberemote.core.assetaction;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.vod.entity.VodConstants;

import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.List;

public class AssetActionSeriesInfo {
    
    private final int firstSeason;
    private final int firstEpisode;
    private final int lastSeason;
    private final int lastEpisode;
    private final List<String> seasonNumbers;
    
    public AssetActionSeriesInfo(int firstSeason, int firstEpisode, int lastSeason, int lastEpisode, List<String> seasonNumbers) {
        this.firstSeason = firstSeason;
        this.firstEpisode = firstEpisode;
        this.lastSeason = lastSeason;
        this.lastEpisode = lastEpisode;
        this.seasonNumbers = seasonNumbers;
    }

    public AssetActionSeriesInfo(String firstSeason, int firstEpisode, String lastSeason, int lastEpisode, List<String> seasonNumbers) {
        this(seasonToInt(firstSeason), firstEpisode, seasonToInt(lastSeason), lastEpisode, seasonNumbers);
    }

    private static int seasonToInt(String season) {
        // Labels in the VOD other-season set become -1; any other label must parse as an int, so
        // "3" gives 3 and a non-numeric label throws NumberFormatException.
        return VodConstants.VOD_SERIES_OTHER_SEASON_SET.contains(season) ? -1 : Integer.parseInt(season);
    }


    public void describe(SCRATCHMutableJsonNode description) {
        description.set("firstSeason", firstSeason);
        description.set("firstEpisode", firstEpisode);
        description.set("lastSeason", lastSeason);
        description.set("lastEpisode", lastEpisode);
        // Season labels are flattened into one comma-joined string for the description.
        description.set("seasonNumbers", StringUtils.joinStringsWithCommaSeparator(seasonNumbers));
    }

    public int getLastEpisodeNumber() {
        return lastEpisode;
    }

    public int getLastSeasonNumber() {
        return lastSeason;
    }

    public List<String> getSeasonNumbers() {
        return seasonNumbers;
    }
}
