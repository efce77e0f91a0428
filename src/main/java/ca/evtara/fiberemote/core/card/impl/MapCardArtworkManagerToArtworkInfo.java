/*
 * Captures a fixed width, height and fallback-ratio flag in a function that, applied to any card
 * artwork manager, returns that manager's artwork info at those settings.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;

import com.dralanor.scratch.core.event.SCRATCHFunction;

import java.io.Serializable;

public class MapCardArtworkManagerToArtworkInfo implements SCRATCHFunction<CardArtworkManager, ArtworkInfo>, Serializable 
{
    private final int widthPixels;
    private final int heightPixels;
    private final boolean allowFallbackRatios;

    public MapCardArtworkManagerToArtworkInfo(int widthPixels, int heightPixels, boolean allowFallbackRatios)
    {
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;
        this.allowFallbackRatios = allowFallbackRatios;
    }

    @Override
    public ArtworkInfo apply(CardArtworkManager cardArtworkManager)
    {
        // For example, built with 300, 200 and true, apply(m) returns m.getArtworkInfo(300, 200,
        // true).
        return cardArtworkManager.getArtworkInfo(widthPixels, heightPixels, allowFallbackRatios);
    }
}
