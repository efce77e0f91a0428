/*
 * Read-only, serializable view of a VOD person: artworks, supplier id, name, character name and
 * role.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.Artwork;

import java.io.Serializable;
import java.util.List;

public interface VodPersonDto extends Serializable {
    List<Artwork> getArtworks();
    SupplierIdDto getSupplierIdDto();
    String getName();
    String getCharacterName();
    String getRole();
}
