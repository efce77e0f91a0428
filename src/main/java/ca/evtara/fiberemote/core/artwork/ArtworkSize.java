package ca.evtara.fiberemote.core.artwork;

/**
 * An artwork size in pixels. Equal sizes are equal objects, so a size can key a cache.
 */
public final class ArtworkSize {
    public final int width;
    public final int height;

    public ArtworkSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ArtworkSize)) return false;
        ArtworkSize that = (ArtworkSize) o;
        return width == that.width && height == that.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
