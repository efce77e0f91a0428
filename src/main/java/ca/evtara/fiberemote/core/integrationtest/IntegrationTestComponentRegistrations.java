/*
 * Holds one registration channel per UI component type used by integration tests. Five channels
 * start inactive and are turned on together by activate; the returned cancelable deactivates and
 * clears each of them. homeRoot is created active and is left out of activate, so cancelling never
 * deactivates or clears it.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.home.HomeRoot;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.watchon.device.ExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHCancelable;

import java.util.List;

public class IntegrationTestComponentRegistrations {

    public final IntegrationTestComponentRegistration<Card> card;
    public final IntegrationTestComponentRegistration<CardDecorator2> cardDecorator2;
    public final IntegrationTestComponentRegistration<Page> page;
    public final IntegrationTestComponentRegistration<WatchOnDeviceOverlayDecorator> watchOnDeviceOverlayDecorator;
    public final IntegrationTestComponentRegistration<ExpandedMediaPlaybackDecorator> expandedMediaPlaybackDecorator;
    public final IntegrationTestComponentRegistration<HomeRoot> homeRoot;

    public IntegrationTestComponentRegistrations() {
        card = new IntegrationTestComponentRegistration<Card>();
        cardDecorator2 = new IntegrationTestComponentRegistration<CardDecorator2>();
        page = new IntegrationTestComponentRegistration<Page>();
        watchOnDeviceOverlayDecorator = new IntegrationTestComponentRegistration<WatchOnDeviceOverlayDecorator>();
        expandedMediaPlaybackDecorator = new IntegrationTestComponentRegistration<ExpandedMediaPlaybackDecorator>();
        homeRoot = new IntegrationTestComponentRegistration<HomeRoot>(true); // Home root is active by default
    }

    public SCRATCHCancelable activate() {
        // The five channels are activated right here, when activate is called; the list keeps
        // their cancelables for the returned handle.
        final List<SCRATCHCancelable> activations = TiCollectionsUtils.<SCRATCHCancelable>listOf(
                card.activate(),
                cardDecorator2.activate(),
                page.activate(),
                watchOnDeviceOverlayDecorator.activate(),
                expandedMediaPlaybackDecorator.activate());

        return new SCRATCHCancelable() {
            @Override
            public void cancel() {
                // Cancels in activation order: card, cardDecorator2, page, then the two
                // decorators.
                for (SCRATCHCancelable activation : activations) {
                    activation.cancel();
                }
            }
        };
    }
}
