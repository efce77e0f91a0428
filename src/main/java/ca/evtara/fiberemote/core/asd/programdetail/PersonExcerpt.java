package ca.evtara.fiberemote.core.asd.programdetail;

import ca.evtara.fiberemote.core.artwork.Artwork;

import java.util.List;

/**
 * The least known about a person (cast or crew member): id, name and artworks (headshots).
 */
public interface PersonExcerpt
{
    String getId();

    String getName();

    List<Artwork> getArtworks();
}
