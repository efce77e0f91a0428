/*
 * Contract for building a serializable card artwork manager from a show type, its artworks and
 * whether the user can access the asset.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;

import java.io.Serializable;
import java.util.List;

public interface AssetCardArtworkManagerFactory extends Serializable
{
    CardArtworkManager createAssetCardManager(ShowType showType, List<Artwork> artworks, boolean availableForUser);
}
