/*
 * Builds the text lines for an asset cell that includes a channel number. A detail line joins the
 * channel number and formatted episode text with a dot separator, and its accessible description
 * joins their spoken forms with a comma separator. With a title, the result is a title line
 * followed by that detail line; with a blank title, the detail line alone takes the title style.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssetToCellWithChannelTextListAdaptor {

    private final String title;
    private final String channelNumber;
    private final String channelNumberAccessibleDescription;
    private final String episodeTitle;
    private final int seasonNumber;
    private final int episodeNumber;


    public AssetToCellWithChannelTextListAdaptor(String title,
                                                 String channelNumber,
                                                 String channelNumberAccessibleDescription,
                                                 String episodeTitle,
                                                 int seasonNumber,
                                                 int episodeNumber) {
        this.title = title;
        this.channelNumber = channelNumber;
        this.channelNumberAccessibleDescription = channelNumberAccessibleDescription;
        this.episodeTitle = episodeTitle;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
    }


    /**
     * maxNumberOfLines limits whichever cell is styled TITLE. The detail cell under a real title
     * is always limited to 1 line.
     */
    public List<CellText> transform(int maxNumberOfLines) {

        List<CellText> items = new ArrayList<>();

        // Episode text and its accessible description are both produced by
        // GenericAssetToCellTextListAdaptor from the same title, season and episode values.
        String episode = GenericAssetToCellTextListAdaptor.formatEpisode(episodeTitle, seasonNumber, episodeNumber);
        String episodeDescription = GenericAssetToCellTextListAdaptor.formatEpisodeAccessibleDescription(episodeTitle, seasonNumber, episodeNumber);
        String detail = StringUtils.joinStringsWithDotSeparator(Arrays.asList(channelNumber, episode));
        // The comma-joined form goes into the cell's separate description so accessibility output
        // can differ from the dot-joined visible text.
        String detailDescription = StringUtils.joinStringsWithCommaSeparator(Arrays.asList(channelNumberAccessibleDescription, episodeDescription));

        // A blank title gives a one-item list with the detail promoted to TITLE. A title such as
        // "News" gives two items: the title, then the detail in DETAILS style.
        if (SCRATCHStringUtils.isBlank(title)) {
            CellText detailCellText = new CellTextImpl(detail, detailDescription, CellText.Style.TITLE, maxNumberOfLines);
            items.add(detailCellText);
        } else {
            CellText titleCellText = new CellTextImpl(title, CellText.Style.TITLE, maxNumberOfLines);
            items.add(titleCellText);

            CellText detailCellText = new CellTextImpl(detail, detailDescription, CellText.Style.DETAILS, 1);
            items.add(detailCellText);
        }

        return items;
    }

}
