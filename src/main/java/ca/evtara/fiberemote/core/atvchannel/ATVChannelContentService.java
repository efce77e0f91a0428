package ca.evtara.fiberemote.core.atvchannel;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * Source of the tiles shown in an ATV channel preview. Results come as state data, so callers see
 * pending and error states as well as tiles.
 */
public interface ATVChannelContentService {
    /**
     * Tiles to display in the ATV channel preview
     *
     *
     * @param packageId of the channel app
     * @param artwork channel app tile artwork
     * @param artworkRatio to use for the panel
     * @return the tiles
     */
    SCRATCHObservable<SCRATCHStateData<List<ATVChannelTile>>> tiles(String packageId, Artwork artwork, ArtworkRatio artworkRatio);
}
