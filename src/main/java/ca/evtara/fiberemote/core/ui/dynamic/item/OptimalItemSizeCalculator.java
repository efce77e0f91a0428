/*
 * Fits artwork items several to a row and stretches them to fill the width, or returns a
 * row-layout sentinel when they do not fit.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;

public final class OptimalItemSizeCalculator {

    public static final OptimalItemSize USE_ROW_LAYOUT = new OptimalItemSize(1, 0, 0, 0, 0, 0, 0, 0);

    public static OptimalItemSize getItemSizeForVerticalFlowLayout(int gridWidth, ArtworkRatio artworkRatio, int linesBandWidth, int linesBandHeight, int maxWidth, int linesBandRightLeftPadding, int minimumSpacingBetweenColumns) {
        int itemRawWidth = artworkRatio.calculateWidth(gridWidth - linesBandHeight) + minimumSpacingBetweenColumns;

        int numberOfItemsPerRow = maxWidth / itemRawWidth;
        // Fewer than two items per row returns the shared USE_ROW_LAYOUT sentinel; this also keeps
        // nbSpaces at least 1 for the division below.
        if (numberOfItemsPerRow <= 1) {
            return USE_ROW_LAYOUT;
        }
        int availableWidth = (maxWidth - 2 * linesBandRightLeftPadding);
        int nbSpaces = numberOfItemsPerRow - 1;
        // Set all remaining width
        int adjustedItemWidth = (availableWidth - (minimumSpacingBetweenColumns * nbSpaces)) / numberOfItemsPerRow;
        int itemHeight = adjustedItemWidth;

        int gridHeight = artworkRatio.calculateHeight(itemHeight) + linesBandHeight;

        // Example: maxWidth 1000 and a raw width of 200 give 5 items per row. Padding 20 leaves
        // 960, so items are (960 - 4*10)/5 = 184 wide, and the spacing is (960 - 5*184)/4 = 10.
        int interItemSpacing = (availableWidth - (itemHeight * numberOfItemsPerRow)) / nbSpaces;
        return new OptimalItemSize(numberOfItemsPerRow, itemHeight, gridHeight, linesBandWidth, linesBandHeight, linesBandRightLeftPadding, interItemSpacing, interItemSpacing);
    }

}
