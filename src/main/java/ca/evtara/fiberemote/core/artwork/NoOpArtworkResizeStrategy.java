/*
 * Singleton resize strategy whose resize returns the given size object itself, so URLs use the
 * computed dimensions unchanged.
 */
package ca.evtara.fiberemote.core.artwork;

public final class NoOpArtworkResizeStrategy implements ArtworkResizeStrategy {

    private static final NoOpArtworkResizeStrategy sharedInstance = new NoOpArtworkResizeStrategy();

    private NoOpArtworkResizeStrategy() {}

    public static ArtworkResizeStrategy sharedInstance() {
        return sharedInstance;
    }

    @Override
    public ArtworkSize resize(ArtworkSize size, String artworkUrlTemplate) {
        return size;
    }
}
