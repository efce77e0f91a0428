/*
 * Shared null object for absent artwork, reachable only through sharedInstance because the
 * constructor is private: an empty URL, a 1x1 ratio and no placeholder.
 */
package ca.evtara.fiberemote.core.artwork.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;

public final class NoArtworkInfo implements ArtworkInfo
{
    private static final NoArtworkInfo sharedInstance = new NoArtworkInfo();

    private NoArtworkInfo()
    {
    }

    @Override
    public String getArtworkUrl()
    {
        return "";
    }

    @Override
    public ArtworkRatio getRatio()
    {
        return ArtworkRatio.RATIO_1x1;
    }

    @Override
    public Placeholder getPlaceholder()
    {
        return Placeholder.NONE;
    }
    
    /**
     * Java deserialization calls this hook, so a deserialized instance is replaced by the shared
     * one.
     */
    private Object readResolve()
    {
        return sharedInstance;
    }
    
    public static ArtworkInfo sharedInstance()
    {
        return sharedInstance;
    }
}
