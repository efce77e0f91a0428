/*
 * Turns a generic asset's titles into the cell text lines shown on a tile. For TV shows, the
 * displayed title and its spoken version come from the episode formatters, which pass the season,
 * episode and title to ProgramUtils. Other show types use the media object title for both. Without
 * a series title the method produces one TITLE line. Otherwise the series title becomes the TITLE
 * line and the episode text a one-line DETAILS line.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.List;

public final class GenericAssetToCellTextListAdaptor
{
    public static List<CellText> transform(ShowType showType, String seriesTitle, String mediaObjectTitle, int seasonNumber, int episodeNumber,
            int maxNumberOfLines)
    {

        // A capacity of 2 matches the most lines this method adds.
        final List<CellText> lines = new ArrayList<CellText>(2);
        String displayedTitle;
        String accessibleDescription;
        if (showType == ShowType.TV_SHOW)
        {
            displayedTitle = formatEpisode(mediaObjectTitle, seasonNumber, episodeNumber);
        }
        else
        {
            displayedTitle = mediaObjectTitle;
        }
        if (showType == ShowType.TV_SHOW)
        {
            accessibleDescription = formatEpisodeAccessibleDescription(mediaObjectTitle, seasonNumber, episodeNumber);
        }
        else
        {
            accessibleDescription = displayedTitle;
        }
        // With a blank series title, the episode or plain title is the only line and gets the
        // maxNumberOfLines limit.
        if (SCRATCHStringUtils.isBlank(seriesTitle))
        {
            lines.add(new CellTextImpl(displayedTitle, accessibleDescription, CellText.Style.TITLE, maxNumberOfLines));
        }
        else
        {
            // Example: a TV_SHOW with series "S", title "T", season 2, episode 5 gives "S" as
            // TITLE, then the formatted episode text with its spoken form as DETAILS.
            // maxNumberOfLines applies only to the series line; details are capped at 1.
            lines.add(new CellTextImpl(seriesTitle, CellText.Style.TITLE, maxNumberOfLines));
            lines.add(new CellTextImpl(displayedTitle, accessibleDescription, CellText.Style.DETAILS, 1));
        }
        return lines;
    }

    public static List<CellText> transform(String title)
    {
        final List<CellText> lines = new ArrayList<CellText>(1);
        // A single TITLE line limited to one line, with no separate accessible description.
        lines.add(new CellTextImpl(title, CellText.Style.TITLE, 1));
        return lines;
    }

    public static String formatEpisode(String showTitle, int seasonNumber, int episodeNumber)
    {
        return ProgramUtils.formatSeriesEpisodeNumberShort(seasonNumber, episodeNumber, showTitle);
    }

    public static String formatEpisodeAccessibleDescription(String showTitle, int seasonNumber, int episodeNumber)
    {
        return ProgramUtils.formatSeriesEpisodeNumberAccessibleDescription(seasonNumber, episodeNumber, showTitle);
    }
}
