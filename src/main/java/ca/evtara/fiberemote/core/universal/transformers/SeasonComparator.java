/*
 * Orders season labels. Labels in the "other season" set rank equal to each other and always after
 * numbered seasons, whatever the mode, and numbered labels are compared as integers.
 */
package ca.evtara.fiberemote.core.universal.transformers;

import ca.evtara.fiberemote.core.vod.entity.VodConstants;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Used for sorting the season list. Except for "Other" season, ordering can be ascending or descending.
 */
public class SeasonComparator implements Comparator<String>, Serializable {

    private final Mode mode;

    public SeasonComparator(Mode mode) {
        this.mode = mode;
    }

    @Override
    public int compare(String seasonA, String seasonB) {
        // Equal strings return 0 before anything else, so two identical labels need not be parsed
        // or looked up.
        if (seasonA.equals(seasonB)) {
            return 0;
        }

        if (VodConstants.VOD_SERIES_OTHER_SEASON_SET.contains(seasonA)) {
            // An "other" label ranks after every numbered season and ties with any other "other"
            // label.
            return VodConstants.VOD_SERIES_OTHER_SEASON_SET.contains(seasonB) ? 0 : 1;
        }

        if (VodConstants.VOD_SERIES_OTHER_SEASON_SET.contains(seasonB)) {
            return -1;
        }

        // Parsing gives numeric order: "2" comes before "10" in ascending mode, while plain string
        // order would put "10" first. A label that is neither in the set nor numeric throws
        // NumberFormatException.
        final int seasonANumber = Integer.parseInt(seasonA);
        final int seasonBNumber = Integer.parseInt(seasonB);

        if (mode == Mode.ASCENDING) {
            return Integer.compare(seasonANumber, seasonBNumber);
        } else {
            // The arguments are swapped to sort in descending order, which leaves the "other"
            // labels last.
            return Integer.compare(seasonBNumber, seasonANumber);
        }
    }

    public enum Mode {ASCENDING, DESCENDING}
}
