/*
 * Turns a fake text into a CellText: any "TITLE" in the text picks title style over details style,
 * and "WRAP2" (or else "WRAP3") raises the line limit from 1 to 2 (or 3).
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.fake;

import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;

public final class FakeDynamicItemUtils {

    public static CellText stringToCellText(String mockText) {
        CellText.Style cellTextStyle = CellText.Style.DETAILS;
        if (mockText.contains("TITLE")) {
            cellTextStyle = CellText.Style.TITLE;
        }
        int maxLineCount = 1;
        // WRAP2 is checked first, so a text holding both markers gets 2 lines, while "WRAP3__Line
        // 1…" gets details style and 3 lines.
        if (mockText.contains("WRAP2")) {
            maxLineCount = 2;
        } else if (mockText.contains("WRAP3")) {
            maxLineCount = 3;
        }
        return new CellTextImpl(mockText, cellTextStyle, maxLineCount);
    }

}
