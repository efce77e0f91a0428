/*
 * Size calculator that ignores the original dimensions and always returns exactly the requested
 * width and height.
 */
package ca.evtara.fiberemote.core.artwork;

public class UseTargetSizeCalculator extends SizeCalculator
{

    @Override
    public ArtworkSize calculateSize(int originalWidth, int originalHeight, int requestedWidth, int requestedHeight)
    {
        return new ArtworkSize(requestedWidth, requestedHeight);
    }
}
