/*
 * Scales a source size to cover a container while keeping the source proportions: one side is
 * pinned to the container and the other is scaled.
 */
package ca.evtara.fiberemote.core.artwork;

public class AspectFillCalculator extends SizeCalculator
{
    @Override
    public ArtworkSize calculateSize(int sourceWidth, int sourceHeight, int containerWidth, int containerHeight)
    {
        // A zero source side falls back to the container size, which also keeps the divisions
        // below from dividing by zero.
        if (sourceWidth == 0 || sourceHeight == 0)
        {
            return new ArtworkSize(containerWidth, containerHeight);
        }

        double sourceRatio = getRatio(sourceWidth, sourceHeight);
        double containerRatio = getRatio(containerWidth, containerHeight);

        if (sourceRatio < containerRatio)
        {
            // fill the width
            int width = containerWidth;
            // The integer product is taken before dividing, so the result truncates; source
            // 400x300 at width 200 gives height 300*200/400 = 150.
            int height = sourceHeight * containerWidth / sourceWidth;
            return new ArtworkSize(width, height);
        }
        else
        {
            // fill the height
            int width = sourceWidth * containerHeight / sourceHeight;
            int height = containerHeight;
            return new ArtworkSize(width, height);
        }
    }
}
