/*
 * Holds a person's id, name and artwork URL template, and derives from the template a one-item
 * artwork list typed as a celebrity headshot at a 3x4 ratio.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkImpl;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.asd.programdetail.PersonExcerpt;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

public class PersonExcerptImpl implements PersonExcerpt
{
    public final String personId;
    public final String name;
    public final String artworkUrlTemplate;
    public final List<Artwork> artworks;

    public PersonExcerptImpl(String id, String name, String artworkUrlTemplate)
    {
        this.personId = id;
        this.name = name;
        this.artworkUrlTemplate = artworkUrlTemplate;

        // The list is built once here, so the artwork always reflects the template given at
        // construction; because the field is final, later code cannot replace it.
        artworks = TiCollectionsUtils.listOf(new ArtworkImpl.Builder().urlTemplate(artworkUrlTemplate).ratio(ArtworkRatio.RATIO_3x4).type(ArtworkType.CELEBRITY_HEADSHOT).build());
    }

    @Override
    public String toString()
    {
        // Prints the derived artworks instead of the raw template field.
        return "PersonExcerptImpl{" +
               "personId='" + personId + '\'' +
               ", name='" + name + '\'' +
               ", artworks='" + artworks + '\'' +
               '}';
    }

    @Override
    public String getId()
    {
        return personId;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public List<Artwork> getArtworks()
    {
        return artworks;
    }
}
