/*
 * Splits a vertical flow section's cells into single-row panels. The number of items per row comes
 * from the section's item type and size, its artwork and text-line dimensions, the edge and
 * element margins, and the screen width read once at construction. Each row carries each cell's
 * index in the whole section and the section's total cell count, and only the first row shows the
 * title. A trailing loading item is left out of the rows and becomes a loading row after them.
 */
package ca.evtara.fiberemote.dynamic.util;

import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.OptimalItemSize;
import ca.evtara.fiberemote.core.ui.dynamic.item.OptimalItemSizeCalculator;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.VerticalFlowPanel;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model.LoadingDynamicItem;
import ca.evtara.fiberemote.dynamic.page.panel.model.LoadingRowPanel;
import ca.evtara.fiberemote.dynamic.page.panel.model.SingleRowPanel;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a section's cells out as a grid: as many items per row as fit the screen width, the section
 * title over the first row. Sections asking for a row layout, and item types that are not
 * artworks, get one item per row.
 */
public class VerticalFlowPanelSplitterImpl implements VerticalFlowPanelSplitter {

    private final Resources resources;
    private final int screenWidth;

    public VerticalFlowPanelSplitterImpl(Resources resources, Display display) {
        this.resources = resources;
        Point size = new Point();
        display.getSize(size);
        // The width is read once, so a later change of screen size is not reflected in the rows.
        this.screenWidth = size.x;
    }

    @Override
    public List<Panel> createSingleRowUIPanels(final List<Cell> cells, final VerticalFlowPanel section) {
        OptimalItemSize itemSize = optimalItemSize(section);
        // A section's trailing loading item (its pager has more pages) becomes a loading row after its rows.
        boolean loading = !cells.isEmpty() && cells.get(cells.size() - 1) instanceof LoadingDynamicItem;
        // The loading item is left out of the count, the row cells and the count shown by each
        // row.
        int count = loading ? cells.size() - 1 : cells.size();
        // Every row gets the same total, e.g. "7" for seven cells.
        String countOfCells = String.valueOf(count);
        List<Panel> rows = new ArrayList<>();
        // Assumes at least one item per row. With 7 cells and 3 per row, rows start at 0, 3 and 6
        // and hold 3, 3 and 1 cells.
        for (int start = 0; start < count; start += itemSize.numberOfItemsPerRow) {
            List<SCRATCHPair<Cell, Integer>> rowCells = new ArrayList<>();
            for (int index = start; index < Math.min(start + itemSize.numberOfItemsPerRow, count); index++) {
                // The index is the cell's position in the whole section, not its place in the row.
                rowCells.add(SCRATCHPair.with(cells.get(index), index));
            }
            SingleRowPanel row = SingleRowPanelFactory.createSingleRowPanel(section, rowCells, section.getTitle(), itemSize, countOfCells);
            row.setShowTitle(start == 0);
            row.setBackgroundStyle(section.getBackgroundStyle());
            rows.add(row);
        }
        if (loading) {
            // Since count is one less than the size here, this is the trailing loading item whose
            // pager list the loading row keeps.
            rows.add(new LoadingRowPanel(section.getTitle(), ((LoadingDynamicItem) cells.get(count)).getAttachedPagerList()));
        }
        return rows;
    }

    private OptimalItemSize optimalItemSize(VerticalFlowPanel section) {
        ArtworkRatio artworkRatio = artworkRatio(section.itemType());
        // Item types with no artwork ratio cannot be sized from artwork, so they also use one item
        // per row.
        if (section.useRowLayout() || artworkRatio == null) {
            return OptimalItemSizeCalculator.USE_ROW_LAYOUT;
        }
        boolean isLarge = section.itemSize() == FlowPanel.ItemSize.LARGE;
        // Posters have their own heights; every other type with a ratio (SDTV and person) uses the
        // SDTV heights.
        int artworkHeight = resources.getDimensionPixelSize(section.itemType() == FlowPanel.ItemType.CONTENT_ITEM_POSTER
                ? (isLarge ? R.dimen.content_item_poster_large_height : R.dimen.content_item_poster_height)
                : (isLarge ? R.dimen.content_item_sdtv_large_height : R.dimen.content_item_sdtv_height));
        // A horizontal item layout adds no text band below the artwork; otherwise the band is the
        // line count times the line height, e.g. 2 lines at 20 px make 40 px.
        int linesBandHeight = section.getItemLayout() == FlowPanel.ItemLayout.HORIZONTAL ? 0
                : section.getItemOptimalLineDisplayed().intValue * resources.getDimensionPixelSize(isLarge ? R.dimen.content_item_large_text_line_height : R.dimen.content_item_text_line_height);
        return OptimalItemSizeCalculator.getItemSizeForVerticalFlowLayout(
                artworkHeight + linesBandHeight,
                artworkRatio,
                0,
                linesBandHeight,
                screenWidth,
                resources.getDimensionPixelSize(R.dimen.dynamic_content_edge_margin),
                resources.getDimensionPixelSize(R.dimen.flow_panel_element_margin));
    }

    /**
     * A null ratio means the type is not sized as artwork and is laid out one per row.
     */
    private static ArtworkRatio artworkRatio(FlowPanel.ItemType itemType) {
        switch (itemType) {
            case CONTENT_ITEM_POSTER:
                return ArtworkRatio.RATIO_2x3;
            case CONTENT_ITEM_SDTV:
            case CONTENT_ITEM_PERSON:
                return ArtworkRatio.getPreferredItemRatio();
            default:
                return null;
        }
    }
}
