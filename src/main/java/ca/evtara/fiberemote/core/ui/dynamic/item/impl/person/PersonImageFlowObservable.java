/*
 * Publishes one image flow for a person cell, built on connect from the stored artworks and the
 * pixel size given at construction.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.person;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.PersonCellArtworkManager;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;

import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class PersonImageFlowObservable extends SCRATCHColdObservable<ImageFlow> {

    private final int widthPixels;
    private final int heightPixels;
    private final List<Artwork> artworks;

    public PersonImageFlowObservable(List<Artwork> artworks, int widthPixels, int heightPixels) {
        this.artworks = artworks;
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager connectionSubscriptionManager) {
        // The artwork info is recomputed on every connect, with the third argument always false.
        // notifyEventIfChanged then sends the resulting flow to subscribers.
        ImageFlow imageFlow = ImageFlowUtils.createFromArtworkInfo(new PersonCellArtworkManager(artworks).getArtworkInfo(widthPixels, heightPixels, false));
        notifyEventIfChanged(imageFlow);
    }
}
