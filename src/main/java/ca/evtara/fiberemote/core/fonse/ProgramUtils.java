package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.SCRATCHStringUtils;

/**
 * Formatting methods that build appropriate strings from different fields.
 */
public final class ProgramUtils
{
    /**
     * Formats a title for downloads, to include season and episode number when applicable.
     * @param downloadAsset The download asset
     * @return The formatted title.
     */
    public static String formatDownloadAssetTitleWithSeriesEpisodeNumber(DownloadAsset downloadAsset)
    {
        // Always replaced by a branch below or the method throws first.
        String result = null;

        // If a class were both a RecordingAsset and a VodAsset, this branch would win.
        if (downloadAsset instanceof RecordingAsset)
        {
            result = formatTitleForRecordingAsset((RecordingAsset) downloadAsset);
        }
        else if (downloadAsset instanceof VodAsset)
        {
            result = formatTitleForVodAsset((VodAsset) downloadAsset);
        }
        else
        {
            // Any other DownloadAsset type reaches this exception, so a new asset type needs its
            // own branch.
            throw new RuntimeException("DownloadAsset format title with series episode number not supported");
        }

        return result;
    }

    /**
     * Formats season and episode numbers.
     * <p>
     * Will return the full season and/or episode numbers such as
     * <ul>
     * <li>&nbsp;Season 1, Episode 2.</li>
     * <li>&nbsp;Season 1.</li>
     * <li>&nbsp;Episode 2.</li>
     * </ul>
     *
     * @param seasonNumber  The season number.
     * @param episodeNumber The episode number.
     * @return The formatted string.
     */
    public static String formatSeriesEpisodeNumber(int seasonNumber, int episodeNumber)
    {
        // Returns null when both numbers are 0 or negative, because there is no title or extra to
        // fall back on.
        return formatSeriesEpisodeNumber(null, seasonNumber, episodeNumber, null);
    }

    public static String formatSeriesEpisodeNumber(Integer seasonNumber, Integer episodeNumber)
    {
        // A null number becomes 0, which counts as absent. Two nulls give null.
        return formatSeriesEpisodeNumber(null, nullSafeInteger(seasonNumber), nullSafeInteger(episodeNumber), null);
    }

    /**
     * Formats season and episode numbers and prefix by a title. The title will be shown in addition to season and
     * episode number. If extra is omitted.
     * <p>
     * Ex: "title" will give "Title X * Season Y Episode Z".
     *
     * @param title         The title.
     * @param seasonNumber  The season number.
     * @param episodeNumber The episode number.
     * @return The formatted string.
     */
    public static String formatSeriesEpisodeNumber(String title, int seasonNumber, int episodeNumber)
    {
        String result = formatSeriesEpisodeNumber(title, seasonNumber, episodeNumber, null);
        // Falls back to the bare title when neither number is positive. That title may itself be
        // null.
        return result != null ? result : title;
    }

    /**
     * Formats season and episode numbers and prefix by a title and suffix with another string. The title and extra
     * string will be used unmodified.
     * Ex: "title" and "extra" will give "Title X * Season Y Episode Z * Extra".
     *
     * @param title         The title.
     * @param seasonNumber  The season number.
     * @param episodeNumber The episode number.
     * @param extra         An extra string.
     * @return The formatted string.
     */
    public static String formatSeriesEpisodeNumber(String title, int seasonNumber, int episodeNumber, String extra)
    {
        // Zero and negative numbers both mean absent. With both absent, the title and extra are
        // dropped too, and the wrappers substitute their own fallback.
        if (seasonNumber <= 0 && episodeNumber <= 0)
        {
            return null;
        }

        String result = "";

        // Add the title
        if (SCRATCHStringUtils.isNotBlank(title))
        {
            result += title;
            // The bullet separator is added only after a non-blank title, so the result never
            // starts with a separator.
            result = result + " \u2022 ";
        }

        // Add season or episode number
        if (episodeNumber <= 0)
        {
            // Season must be positive here, because the both-absent case already returned. Season
            // 3 with episode 0 uses the season-only mask.
            result += CoreLocalizedStrings.SEASON_NUMBER_MASK.getFormatted(seasonNumber);
        }
        else if (seasonNumber <= 0)
        {
            // Episode is positive and season is absent here.
            result += CoreLocalizedStrings.EPISODE_NUMBER_MASK.getFormatted(episodeNumber);
        }
        else
        {
            // Both are positive, for example season 1 with episode 2.
            result += CoreLocalizedStrings.SEASON_WITH_EPISODE_NUMBER_MASK.getFormatted(seasonNumber, episodeNumber);
        }

        // A null or whitespace-only extra is skipped, so there is no trailing separator. Title
        // "News", season 2, episode 0 and extra "HD" give "News • " plus the season text plus " •
        // HD".
        if (SCRATCHStringUtils.isNotBlank(extra))
        {
            result = result + " \u2022 ";
            result += extra;
        }

        return result;
    }

    /**
     * Formats season and episode numbers in the short version.
     * <p>
     * Will return the full season and/or episode numbers such as
     * <ul>
     * <li>&nbsp;S1, E2.</li>
     * <li>&nbsp;S1.</li>
     * <li>&nbsp;E2.</li>
     * </ul>
     *
     * @param seasonNumber  The season number.
     * @param episodeNumber The episode number.
     * @return The formatted string.
     */
    public static String formatSeriesEpisodeNumberShort(int seasonNumber, int episodeNumber)
    {
        // Returns null when both numbers are absent.
        return formatSeriesEpisodeNumberShort(null, seasonNumber, episodeNumber, null);
    }

    /**
     * Formats season and episode numbers in the short version and prefix by a title. The title will be shown in addition
     * to season and episode number. If extra is omitted.
     * <p>
     * Ex: "title" will give "Title X * S1 E2".
     *
     * @param title         The title.
     * @param seasonNumber  The season number.
     * @param episodeNumber The episode number.
     * @return The formatted string.
     */
    public static String formatSeriesEpisodeNumberShort(String title, int seasonNumber, int episodeNumber)
    {
        String result = formatSeriesEpisodeNumberShort(title, seasonNumber, episodeNumber, null);
        // Falls back to the title when no numbers can be formatted.
        return result != null ? result : title;
    }

    /**
     * Formats season and episode numbers in the short version and suffix with another string. The extra string will be
     * used unmodified.
     * Ex: "extra" will give "S1 E2 * Extra".
     *
     * @param seasonNumber  The season number.
     * @param episodeNumber The episode number.
     * @param extra         An extra string.
     * @return The formatted string.
     */
    public static String formatSeriesEpisodeNumberShort(int seasonNumber, int episodeNumber, String extra)
    {
        String result = formatSeriesEpisodeNumberShort(null, seasonNumber, episodeNumber, extra);
        // Falls back to the extra when no numbers can be formatted.
        return result != null ? result : extra;
    }

    /**
     * Formats season and episode numbers in the short version and prefix by a title and suffix with another string. The
     * title and extra string will be used unmodified.
     * Ex: "title" and "extra" will give "Title X * S1 E2 * Extra".
     *
     * @param title         The title.
     * @param seasonNumber  The season number.
     * @param episodeNumber The episode number.
     * @param extra         An extra string.
     * @return The formatted string.
     */
    private static String formatSeriesEpisodeNumberShort(String title, int seasonNumber, int episodeNumber, String extra)
    {
        // Same rules as the long formatter, using the short masks.
        if (seasonNumber <= 0 && episodeNumber <= 0)
        {
            return null;
        }

        String result = "";

        // Add the title
        if (SCRATCHStringUtils.isNotBlank(title))
        {
            result += title;
            result = result + " \u2022 ";
        }

        // Add season or episode number
        if (episodeNumber <= 0)
        {
            result += CoreLocalizedStrings.SEASON_NUMBER_SHORT_MASK.getFormatted(seasonNumber);
        }
        else if (seasonNumber <= 0)
        {
            result += CoreLocalizedStrings.EPISODE_NUMBER_SHORT_MASK.getFormatted(episodeNumber);
        }
        else
        {
            result += CoreLocalizedStrings.SEASON_WITH_EPISODE_NUMBER_SHORT_MASK.getFormatted(seasonNumber, episodeNumber);
        }

        if (SCRATCHStringUtils.isNotBlank(extra))
        {
            result = result + " \u2022 ";
            result += extra;
        }

        return result;
    }

    /**
     * Transform a title containing season and episode numbers when applicable
     *
     * @return Transformed title of the recording asset
     */
    public static String formatTitleForRecordingAsset(RecordingAsset recordingAsset)
    {
        // Uses the long form and always appends the numbers, even if the title already contains
        // them.
        return formatSeriesEpisodeNumber(recordingAsset.getTitle(), recordingAsset.getSeasonNumber(), recordingAsset.getEpisodeNumber());
    }

    /**
     * A clearer way to obtain title of a {@link RecordingAsset}
     */
    public static String formatTitleAccessibleDescriptionWithSeriesEpisodeNumber(RecordingAsset recordingAsset)
    {
        // defaultString is applied because the inner result can be null when the title is null and
        // no numbers are added.
        return SCRATCHStringUtils.defaultString(ProgramUtils.formatTitleAccessibleDescriptionWithSeriesEpisodeNumber(
                recordingAsset.getTitle(),
                recordingAsset.getSeasonNumber(), recordingAsset.getEpisodeNumber()));
    }

    /**
     * Transform a title containing season and episode numbers when applicable
     *
     * @return Transformed title of the VOD asset
     */
    public static String formatTitleForVodAsset(VodAsset vodAsset)
    {
        // For TV_SHOW the series name is passed to defaultString with the asset name as the
        // default. Other show types always use the asset name.
        String title = vodAsset.getShowType() == ShowType.TV_SHOW ? SCRATCHStringUtils.defaultString(vodAsset.getSeriesName(), vodAsset.getAssetName()) : vodAsset.getAssetName();
        // Unlike the recording version, this uses the short form and skips numbers the title
        // already appears to contain.
        return SCRATCHStringUtils.defaultString(ProgramUtils.formatTitleWithSeriesEpisodeNumber(
                title,
                vodAsset.getSeasonNumber(),
                vodAsset.getEpisodeNumber()));
    }

    /**
     * A clearer way to obtain title of a {@link VodAsset}.
     */
    public static String formatTitleAccessibleDescriptionWithSeriesEpisodeNumber(VodAsset vodAsset)
    {
        // Same title choice as formatTitleForVodAsset.
        String title = vodAsset.getShowType() == ShowType.TV_SHOW ? SCRATCHStringUtils.defaultString(vodAsset.getSeriesName(), vodAsset.getAssetName()) : vodAsset.getAssetName();
        return SCRATCHStringUtils.defaultString(ProgramUtils.formatTitleAccessibleDescriptionWithSeriesEpisodeNumber(
                title,
                vodAsset.getSeasonNumber(),
                vodAsset.getEpisodeNumber()));
    }

    /**
     * Appends to the title the season and episode numbers when applicable.
     *
     * @param title         Title
     * @param seasonNumber  Season number
     * @param episodeNumber Episode number
     * @return Title of the program
     */
    public static String formatTitleWithSeriesEpisodeNumber(String title, int seasonNumber, int episodeNumber)
    {
        // The title comes back unchanged when no number is positive or its digits already occur in
        // it.
        String result = title;

        // The containment test is a plain substring match. Title "Top 10" with season 1 and
        // episode 0 counts as containing "1" and is left as is.
        if (hasSeasonOrEpisodeNumber(seasonNumber, episodeNumber) && !areSeasonNumberAndEpisodeNumberInString(title, seasonNumber, episodeNumber))
        {
            // The title goes first, with the numbers after the bullet.
            result = ProgramUtils.formatSeriesEpisodeNumberShort(title, seasonNumber, episodeNumber);
        }

        return result;
    }

    /**
     * Appends to the title the season and episode numbers when applicable.
     *
     * @param title         Title
     * @param seasonNumber  Season number
     * @param episodeNumber Episode number
     * @return Title of the program
     */
    public static String formatTitleWithSeriesEpisodeNumberShort(String title, int seasonNumber, int episodeNumber)
    {
        String result = title;

        if (hasSeasonOrEpisodeNumber(seasonNumber, episodeNumber) && !areSeasonNumberAndEpisodeNumberInString(title, seasonNumber, episodeNumber))
        {
            // The title is passed as the extra, so the numbers come first and the title follows
            // the bullet.
            result = ProgramUtils.formatSeriesEpisodeNumberShort(seasonNumber, episodeNumber, title);
        }

        return result;
    }


    /**
     * Formats the title in an accessible way, by check if the title already contains the season and episode numbers
     *
     * @param title         Title
     * @param seasonNumber  Season number
     * @param episodeNumber Episode number
     * @return The title formatted in a more accessible way
     */
    public static String formatTitleAccessibleDescriptionWithSeriesEpisodeNumber(String title, int seasonNumber, int episodeNumber)
    {
        String result = title;

        if (hasSeasonOrEpisodeNumber(seasonNumber, episodeNumber) && !areSeasonNumberAndEpisodeNumberInString(title, seasonNumber, episodeNumber))
        {
            // The title is passed as the extra, so the numbers come first, joined with ", ".
            result = ProgramUtils.formatSeriesEpisodeNumberAccessibleDescription(seasonNumber, episodeNumber, title);
        }

        return result;
    }


    /**
     * Will quote the episode title
     * Mainly used for episode title
     *
     * @param episodeTitle The episode title to quote
     * @return The quoted and formatted string
     */
    public static String quoteEpisodeTitle(String episodeTitle)
    {
        // isNotEmpty, not isNotBlank, so a whitespace-only title is still quoted. Null or empty
        // returns null.
        if (SCRATCHStringUtils.isNotEmpty(episodeTitle))
        {
            return CoreLocalizedStrings.QUOTED_EPISODE_TITLE_MASK.getFormatted(episodeTitle);
        }
        else
        {
            return null;
        }
    }

    /**
     * Will return the integer value of the specified Integer object; or <code>0</code> if the object is <code>null</code>
     *
     * @param object Integer object
     * @return 0 or integer value
     */
    private static int nullSafeInteger(Integer object)
    {
        // A non-null value is auto-unboxed.
        return object != null ? object : 0;
    }

    /**
     * Checks if the specified text contains season number and episode number.
     * <ul>
     * <li>If the text is <code>null</code> or empty will return <code>false</code></li>
     * <li>If <code>seasonNumber</code> <= 0 and <code>episodeNumber</code> <= 0 will return <code>false</code></li>
     * <li>If both <code>seasonNumber</code> and <code>episodeNumber</code> are greater than 0,
     * then the text should contains BOTH in order to return <code>true</code></li>
     * </ul>
     *
     * @param text          Text to search for
     * @param seasonNumber  Season number
     * @param episodeNumber Episode number
     * @return <code>True</code> if conditions are correct ,otherwise <code>False</code>
     */
    public static boolean areSeasonNumberAndEpisodeNumberInString(String text, int seasonNumber, int episodeNumber)
    {
        // Stays false for null or empty text, and when both numbers are absent.
        boolean areSeasonNumberAndEpisodeNumberInString = false;

        if (!StringUtils.isNullOrEmpty(text) && (seasonNumber > 0 || episodeNumber > 0))
        {
            if (episodeNumber <= 0)
            {
                // Digit substring match. Season 1 matches "S10" or "2021".
                areSeasonNumberAndEpisodeNumberInString = text.contains(Integer.toString(seasonNumber));
            }
            else if (seasonNumber <= 0)
            {
                areSeasonNumberAndEpisodeNumberInString = text.contains(Integer.toString(episodeNumber));
            }
            else
            {
                // Both numbers can match the same digits. Season 1, episode 1 and text "Part 1"
                // return true.
                areSeasonNumberAndEpisodeNumberInString = text.contains(Integer.toString(seasonNumber))
                        && text.contains(Integer.toString(episodeNumber));
            }
        }

        return areSeasonNumberAndEpisodeNumberInString;
    }

    /**
     * Formats season and episode numbers.
     * <p>
     * Will return the full season and/or episode numbers such as
     * <ul>
     * <li>&nbsp;Season 1, Episode 2.</li>
     * <li>&nbsp;Season 1.</li>
     * <li>&nbsp;Episode 2.</li>
     * </ul>
     *
     * @param seasonNumber  The season number.
     * @param episodeNumber The episode number.
     * @return The formatted string.
     */
    public static String formatSeriesEpisodeNumberAccessibleDescription(int seasonNumber, int episodeNumber)
    {
        // Returns null when both numbers are absent.
        return formatSeriesEpisodeNumberAccessibleDescription(null, seasonNumber, episodeNumber, null);
    }

    public static String formatSeriesEpisodeNumberAccessibleDescription(Integer seasonNumber, Integer episodeNumber)
    {
        // A null number becomes 0 and is treated as absent.
        return formatSeriesEpisodeNumberAccessibleDescription(null, nullSafeInteger(seasonNumber), nullSafeInteger(episodeNumber), null);
    }

    /**
     * Formats season and episode numbers and prefix by a title. The title will be shown in addition to season and
     * episode number. If extra is omitted.
     * <p>
     * Ex: "title" will give "Title X, Season Y, Episode Z".
     *
     * @param title         The title.
     * @param seasonNumber  The season number.
     * @param episodeNumber The episode number.
     * @return The formatted string.
     */
    public static String formatSeriesEpisodeNumberAccessibleDescription(String title, int seasonNumber, int episodeNumber)
    {
        String result = formatSeriesEpisodeNumberAccessibleDescription(title, seasonNumber, episodeNumber, null);
        // Falls back to the title when no numbers can be formatted.
        return result != null ? result : title;
    }

    /**
     * Formats season and episode numbers and suffix with another string. The extra string will be used unmodified.
     * Ex: "extra" will give "Season Y, Episode Z, Extra".
     *
     * @param seasonNumber  The season number.
     * @param episodeNumber The episode number.
     * @param extra         An extra string.
     * @return The formatted string.
     */
    public static String formatSeriesEpisodeNumberAccessibleDescription(int seasonNumber, int episodeNumber, String extra)
    {
        String result = formatSeriesEpisodeNumberAccessibleDescription(null, seasonNumber, episodeNumber, extra);
        // Falls back to the extra when no numbers can be formatted.
        return result != null ? result : extra;
    }

    /**
     * Formats season and episode numbers and prefix by a title and suffix with another string. The title and extra
     * string will be used unmodified.
     * Ex: "title" and "extra" will give "Title X, Season Y, Episode Z, Extra".
     *
     * @param title         The title.
     * @param seasonNumber  The season number.
     * @param episodeNumber The episode number.
     * @param extra         An extra string.
     * @return The formatted string.
     */
    private static String formatSeriesEpisodeNumberAccessibleDescription(String title, int seasonNumber, int episodeNumber, String extra)
    {
        // Same rules as formatSeriesEpisodeNumber, with the long masks, but parts are joined with
        // ", " instead of the bullet.
        if (seasonNumber <= 0 && episodeNumber <= 0)
        {
            return null;
        }

        String result = "";

        // Add the title
        if (SCRATCHStringUtils.isNotBlank(title))
        {
            result += title;
            result = result + ", ";
        }

        // Add season or episode number
        if (episodeNumber <= 0)
        {
            result += CoreLocalizedStrings.SEASON_NUMBER_MASK.getFormatted(seasonNumber);
        }
        else if (seasonNumber <= 0)
        {
            result += CoreLocalizedStrings.EPISODE_NUMBER_MASK.getFormatted(episodeNumber);
        }
        else
        {
            result += CoreLocalizedStrings.SEASON_WITH_EPISODE_NUMBER_MASK.getFormatted(seasonNumber, episodeNumber);
        }

        if (SCRATCHStringUtils.isNotBlank(extra))
        {
            result = result + ", ";
            result += extra;
        }

        return result;
    }

    /**
     * Checks if the season number or episode number is valid (> 0).
     * @param seasonNumber  The season number.
     * @param episodeNumber The episode number.
     * @return true if valid and false if not.
     */
    private static boolean hasSeasonOrEpisodeNumber(int seasonNumber, int episodeNumber)
    {
        // Zero and negative values both count as absent.
        return seasonNumber > 0 || episodeNumber > 0;
    }
}
