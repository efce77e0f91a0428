/*
 * Provides a single shared artworks object for content with no artwork. Its background lookup
 * ignores the screen size and always returns the shared no-artwork info.
 */
package ca.evtara.fiberemote.core.watchon.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.impl.NoArtworkInfo;
import ca.evtara.fiberemote.core.watchon.PlayableArtworks;

public final class NoPlayableArtworks implements PlayableArtworks 
{
	private static final NoPlayableArtworks sharedInstance = new NoPlayableArtworks();
	
	private final ArtworkInfo artworkInfo;
	
	private final ArtworkInfo backgroundArtworkInfo;
	
    private NoPlayableArtworks() 
    {
        this.artworkInfo = NoArtworkInfo.sharedInstance();
        this.backgroundArtworkInfo = NoArtworkInfo.sharedInstance();
    }

    /**
     * If an instance is ever deserialized, Java calls this hook, and the copy is replaced by the
     * single shared instance.
     */
    private Object readResolve() 
    {
        return sharedInstance;
    }
    
	public static PlayableArtworks sharedInstance() 
	{
		return sharedInstance;
	}

	// @formatter:off
	@Override public ArtworkInfo getBackgroundArtworkInfo(int screenWidth, int screenHeight) { return backgroundArtworkInfo; }
	// @formatter:on

}
