/*
 * Immutable value holder for artwork information: the constructor stores the URL, ratio and
 * placeholder exactly as given, with no null or format checks, and the getters and toString only
 * read those three fields back.
 */
package ca.evtara.fiberemote.core.artwork.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;

public class ArtworkInfoImpl implements ArtworkInfo
{
    private final String artworkUrl;
    private final ArtworkRatio ratio;
    private final Placeholder placeholder;

    /**
     * Any argument may be null; toString then prints "null" for it and the matching getter returns
     * null.
     */
    public ArtworkInfoImpl(String artworkUrl, ArtworkRatio ratio, Placeholder placeholder)
    {
        this.artworkUrl = artworkUrl;
        this.ratio = ratio;
        this.placeholder = placeholder;
    }

    @Override
    public String toString()
    {
        return "ArtworkInfoImpl{artworkUrl='" + artworkUrl + '\'' + ", ratio=" + ratio + ", placeholder=" + placeholder + '}';
    }

    @Override
    public String getArtworkUrl()
    {
        return artworkUrl;
    }

    @Override
    public Placeholder getPlaceholder()
    {
        return placeholder;
    }

    @Override
    public ArtworkRatio getRatio()
    {
        return ratio;
    }
}
