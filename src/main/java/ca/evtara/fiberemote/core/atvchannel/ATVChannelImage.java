/*
 * Read-only view of a tile image: its URL and artwork ratio.
 */
package ca.evtara.fiberemote.core.atvchannel;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;

public interface ATVChannelImage
{
    String getUrl();
    ArtworkRatio getArtworkRatio();
}
