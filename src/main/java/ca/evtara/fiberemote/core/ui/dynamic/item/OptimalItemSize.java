/*
 * Holds the measurements of one grid layout: how many items fit per row, the item size, the lines
 * band size, and the paddings and spacings. All fields are final ints with field-wise equals and
 * hashCode, so two results computed separately can be compared.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import java.io.Serializable;

public class OptimalItemSize implements Serializable {
    /**
     * The number of items in each row; a value of 1 with all-zero sizes is the calculator's signal
     * to use a row layout.
     */
    public final int numberOfItemsPerRow;
    public final int itemWidth;
    public final int itemHeight;
    public final int linesBandHeight;
    public final int leftRightPadding;
    public final int interItemSpacing;
    public final int lineSpacing;
    public final int linesBandWidth;

    /**
     * Mind the parameter order: linesBandWidth comes before linesBandHeight here, unlike the field
     * declarations, so callers must pass the width first.
     */
    public OptimalItemSize(int numberOfItemsPerRow, int itemWidth, int itemHeight, int linesBandWidth, int linesBandHeight, int leftRightPadding, int interItemSpacing, int lineSpacing) {
        this.numberOfItemsPerRow = numberOfItemsPerRow;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.linesBandHeight = linesBandHeight;
        this.linesBandWidth = linesBandWidth;
        this.leftRightPadding = leftRightPadding;
        this.interItemSpacing = interItemSpacing;
        this.lineSpacing = lineSpacing;
    }

    /**
     * After an exact class check, this compares the integer fields one by one, so an instance of a
     * subclass is never equal to a plain OptimalItemSize.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OptimalItemSize itemSize = (OptimalItemSize) o;

        if (numberOfItemsPerRow != itemSize.numberOfItemsPerRow) {
            return false;
        }
        if (itemWidth != itemSize.itemWidth) {
            return false;
        }
        if (itemHeight != itemSize.itemHeight) {
            return false;
        }
        if (linesBandHeight != itemSize.linesBandHeight) {
            return false;
        }
        if (leftRightPadding != itemSize.leftRightPadding) {
            return false;
        }
        if (interItemSpacing != itemSize.interItemSpacing) {
            return false;
        }
        return lineSpacing == itemSize.lineSpacing;
    }

    @Override
    public String toString() {
        return "ItemSize{" +
                "numberOfItemsPerRow=" + numberOfItemsPerRow +
                ", itemWidth=" + itemWidth +
                ", itemHeight=" + itemHeight +
                ", linesBandHeight=" + linesBandHeight +
                ", leftRightPadding=" + leftRightPadding +
                ", interItemSpacing=" + interItemSpacing +
                ", lineSpacing=" + lineSpacing +
                '}';
    }

    /**
     * Combines the same seven fields that equals checks using the usual multiply-by-31 scheme, so
     * equal objects hash alike; overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int result = numberOfItemsPerRow;
        result = 31 * result + itemWidth;
        result = 31 * result + itemHeight;
        result = 31 * result + linesBandHeight;
        result = 31 * result + leftRightPadding;
        result = 31 * result + interItemSpacing;
        result = 31 * result + lineSpacing;
        return result;
    }
}
