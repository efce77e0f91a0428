/*
 * An image flow factory for a person's artworks. It keeps the artwork list it was given. Each
 * createForSize call builds a new PersonImageFlowObservable from that list and the requested
 * horizontal and vertical sizes, so the choice of image depends on the size asked for.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.person.PersonImageFlowObservable;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public class PersonArtworksImageFlowObservable$Factory implements ImageFlowObservableFactory {
    private final List<Artwork> artworks;

    public PersonArtworksImageFlowObservable$Factory(List<Artwork> artworks) {
        this.artworks = artworks;
    }

    @Override
    public SCRATCHObservable<ImageFlow> createForSize(int horizontalSizeDP, int verticalSizeDP) {
        return new PersonImageFlowObservable(artworks, horizontalSizeDP, verticalSizeDP);
    }
}
