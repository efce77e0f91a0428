/*
 * Decorates a playable card for the mobile card view. Construction passes straight to the generic
 * decorator, and this class adds one hook. When progress info is attached, the decorated card's
 * progress observable is forwarded into the inherited progressInfo holder, and that forwarding is
 * registered with the subscription manager the caller supplies.
 */
package ca.evtara.fiberemote.core.card.mobile;

import ca.evtara.fiberemote.core.card.PlayableCard;
import ca.evtara.fiberemote.core.card.mobile.mappers.CardSectionTransformerFactory;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.logging.FirebaseLogger;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class MobileCardDecoratorPlayableCard<T extends PlayableCard> extends MobileCardDecoratorGenericCard<T> {

    MobileCardDecoratorPlayableCard(T cardToDecorate, CardSectionTransformerFactory transformerFactory,
            HeaderButtonFactory headerButtonFactory,
            SCRATCHOperationQueue backgroundQueue, FirebaseLogger firebaseLogger) {
        super(cardToDecorate, transformerFactory, headerButtonFactory, backgroundQueue, firebaseLogger);
    }

    @Override
    protected void doAttachProgressInfo(SCRATCHSubscriptionManager subscriptionManager) {
        // Every value the card's progressInfo emits is pushed into the decorator's own
        // progressInfo. Because the subscription is registered with subscriptionManager, its
        // lifetime follows that manager's rather than this decorator's.
        SCRATCHObservableForwarder.forward(card.progressInfo(), progressInfo, subscriptionManager);
    }

}
