/*
 * Contract for a layout strategy that supplies the card's layout resource, its height, its line
 * views and its selection styling.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.view.View;

import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;

import java.util.List;

public interface ContentItemLayout {
    List<View> createTextsViews(List<CellText> cellTexts);

    int getHeight(int heightValue);

    int getLayoutResourceId();

    void setSelected(boolean selected, ContentItemCardView contentItemCardView);
}
