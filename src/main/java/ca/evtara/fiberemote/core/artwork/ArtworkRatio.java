/*
 * Enumerates the supported width-to-height artwork ratios and offers arithmetic on them. It can
 * match a pixel size to a ratio, derive one side from the other, and fit a size inside a box. Each
 * constant caches its ratio as a double at construction, and the matching and fitting code compare
 * against that value.
 */
package ca.evtara.fiberemote.core.artwork;

import ca.evtara.fiberemote.ticore.geometry.Size;

import com.dralanor.scratch.core.entity.WritableWithIndex;

public enum ArtworkRatio implements RatioCalculator, WritableWithIndex<ArtworkRatio>
{
    RATIO_4x3(4, 3),
    RATIO_2x3(2, 3),
    RATIO_3x4(3, 4),
    RATIO_2x1(2, 1),
    RATIO_3x1(3, 1),
    RATIO_3x2(3, 2),
    RATIO_9x4(9, 4),
    RATIO_4x1(4, 1),
    RATIO_16x9(16, 9),
    RATIO_1x1(1, 1);

    private static ArtworkRatio preferredItemRatio = RATIO_4x3;

    private final int width;
    private final int height;
    private final double ratio;

    /**
     * Relative tolerance of 6% either way around the size ratio, used when matching.
     */
    private static final double DEFAULT_POW_ERROR_MARGIN = 0.06;

    ArtworkRatio(int w, int h)
    {
        this.width = w;
        this.height = h;
        this.ratio = ((double) w) / h;
    }

    /**
     * Uses the width and height values to calculate what is the ratio
     * of the original value.
     *
     * @param width The width of the original value
     * @param height The height of the original value
     * @return The matching ratio, or null if there is none.
     */
    public static ArtworkRatio findMatchingRatioForSize(int width, int height)
    {
        // Constants are tried in declaration order and the first within tolerance wins, so
        // reordering them can change results; 1920x1080 gives 1.778 and first matches RATIO_16x9.
        for (ArtworkRatio ratio : values())
        {
            if (ratio.isSizeWithinRatioWithErrorMargin(width, height, DEFAULT_POW_ERROR_MARGIN))
            {
                return ratio;
            }
        }

        return null;
    }

    public static ArtworkRatio findMatchingRatioForSize(int width, int height, ArtworkRatio defaultRatio)
    {
        ArtworkRatio artworkRatio = findMatchingRatioForSize(width, height);

        return artworkRatio != null ? artworkRatio : defaultRatio;
    }

    public int calculateHeight(int width)
    {
        // Integer arithmetic truncates: RATIO_16x9.calculateHeight(100) is 900 / 16 = 56.
        return width * this.height / this.width;
    }

    @Override
    public int calculateWidth(int height)
    {
        return height * this.width / this.height;
    }

    public Size sizeToFit(int maxWidth, int maxHeight)
    {
        if (maxWidth > 0 && maxHeight > 0)
        {
            // RATIO_16x9 in a 400x400 box has 1.78 > 1.0, so the width binds and the result is
            // 400x225.
            return ratio > (double) maxWidth / maxHeight ? new Size(maxWidth, calculateHeight(maxWidth)) : new Size(calculateWidth(maxHeight), maxHeight);
        }
        else
        {
            return new Size(0, 0);
        }
    }

    @Override
    public int getIndex()
    {
        // This is the declaration position, so reordering the constants changes each index.
        return ordinal();
    }

    public static ArtworkRatio getPreferredItemRatio()
    {
        return preferredItemRatio;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public double getRatio()
    {
        return ratio;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    public boolean isSizeWithinRatioWithErrorMargin(int width, int height, double errorMargin)
    {
        double sizeRatio = (double) width / height;

        // A zero height makes the size ratio infinite or NaN, so no ratio matches.
        return ratio >= (1 - errorMargin) * sizeRatio && ratio <= (1 + errorMargin) * sizeRatio;
    }
}
