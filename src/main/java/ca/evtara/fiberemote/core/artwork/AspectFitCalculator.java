/*
 * Scales a source size to fit a container while keeping the source proportions: one side takes the
 * container's value and the other is scaled to match.
 */
package ca.evtara.fiberemote.core.artwork;

public class AspectFitCalculator extends SizeCalculator
{
    @Override
    public ArtworkSize calculateSize(int sourceWidth, int sourceHeight, int containerWidth, int containerHeight)
    {
        // A zero source side returns the container size unchanged and keeps the divisions below
        // from hitting zero.
        if (sourceWidth == 0 || sourceHeight == 0)
        {
            return new ArtworkSize(containerWidth, containerHeight);
        }

        double sourceRatio = getRatio(sourceWidth, sourceHeight);
        double containerRatio = getRatio(containerWidth, containerHeight);

        if (sourceRatio > containerRatio)
        {
            // source is wider, fill destination width
            int width = containerWidth;
            int height = sourceHeight * containerWidth / sourceWidth;
            return new ArtworkSize(width, height);
        }
        else
        {
            // source is higher, fill destination height
            int width = sourceWidth * containerHeight / sourceHeight;
            int height = containerHeight;
            return new ArtworkSize(width, height);
        }
    }
}
