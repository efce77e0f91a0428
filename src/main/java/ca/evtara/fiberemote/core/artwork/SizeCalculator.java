package ca.evtara.fiberemote.core.artwork;

public abstract class SizeCalculator
{
    /**
     * Returns the size to use for the given original size and requested size.
     */
    public abstract ArtworkSize calculateSize(int originalWidth, int originalHeight, int requestedWidth, int requestedHeight);

    /**
     * Floating-point division: a height of 0 gives infinity or NaN instead of throwing. 1920x1080
     * gives about 1.778.
     */
    protected double getRatio(int width, int height)
    {
        return ((double) width) / height;
    }
}
