/*
 * Turns a program's show type, series title, title and season and episode numbers into a cell's
 * text lines. The default constant passes everything to GenericAssetToCellTextListAdaptor, while
 * SKIP_SERIES_TITLE cuts that generic output down to one title line.
 */
package ca.evtara.fiberemote.core.pvr.impl.pages;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GenericAssetToCellTextListAdaptor;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.List;

public enum ProgramCellTextLinesFormatter {
    SERIES_AND_EPISODE_TITLE(),
    SKIP_SERIES_TITLE() {
        @Override
        public List<CellText> generateLines(final ShowType showType, final String seriesTitle, final String title,
                                            final int seasonNumber, final int episodeNumber) {
            List<CellText> genericCellTextList = super.generateLines(showType, seriesTitle, title, seasonNumber, episodeNumber);
            List<CellText> cellTextList = new ArrayList<>(1);
            // Picks the second generic line when it exists and has non-blank text, otherwise the
            // first; for example, a two-line result whose second text is blank yields the first
            // line.
            if (genericCellTextList.size() >= 2 && SCRATCHStringUtils.isNotBlank(genericCellTextList.get(1).getText())) {
                // The chosen line keeps its text and accessible description but is rebuilt with
                // the TITLE style and the value 2.
                cellTextList.add(new CellTextImpl(genericCellTextList.get(1).getText(),
                        genericCellTextList.get(1).getAccessibleDescription(), CellText.Style.TITLE, 2));
            } else {
                // The generic list must hold at least one line; an empty list makes get(0) throw.
                cellTextList.add(new CellTextImpl(genericCellTextList.get(0).getText(),
                        genericCellTextList.get(0).getAccessibleDescription(), CellText.Style.TITLE, 2));
            }
            return cellTextList;
        }
    };

    public List<CellText> generateLines(final ShowType showType, final String seriesTitle, final String title,
                                        final int seasonNumber, final int episodeNumber) {
        return GenericAssetToCellTextListAdaptor.transform(showType, seriesTitle, title, seasonNumber, episodeNumber, 1);
    }

    /**
     * SKIP_SERIES_TITLE does not override this overload, so both constants return the same lines
     * for a bare title.
     */
    public List<CellText> generateLines(final String title) {
        return GenericAssetToCellTextListAdaptor.transform(title);
    }
}
