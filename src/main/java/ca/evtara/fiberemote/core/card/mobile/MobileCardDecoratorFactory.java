/*
 * Builds mobile card decorators in two ways. The route-based create asks the shared decorator
 * factory for a decorator and wraps it with the header factory's play-on button; the deprecated
 * createLegacy picks a legacy implementation by the card's runtime type and hands each one the
 * same set of collaborators.
 */
package ca.evtara.fiberemote.core.card.mobile;

import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.CardDecoratorFactory;
import ca.evtara.fiberemote.core.card.PlayableCard;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.mobile.mappers.CardSectionTransformerFactory;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.logging.FirebaseLogger;
import ca.evtara.fiberemote.core.route.Route;

import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class MobileCardDecoratorFactory {

    private final CardDecoratorFactory cardDecoratorFactory;

    /**
     * Only the legacy path reads the section transformer factory, operation queue and logger; the
     * header button factory feeds both paths.
     */
    private final CardSectionTransformerFactory cardSectionTransformerFactory;
    private final HeaderButtonFactory headerButtonFactory;
    private final SCRATCHOperationQueue operationQueue;
    private final FirebaseLogger firebaseLogger;

    public MobileCardDecoratorFactory(CardDecoratorFactory cardDecoratorFactory,
                                      CardSectionTransformerFactory cardSectionTransformerFactory,
                                      HeaderButtonFactory headerButtonFactory,
                                      SCRATCHOperationQueue operationQueue,
                                      FirebaseLogger firebaseLogger) {

        this.cardDecoratorFactory = cardDecoratorFactory;
        this.cardSectionTransformerFactory = cardSectionTransformerFactory;
        this.headerButtonFactory = headerButtonFactory;
        this.operationQueue = operationQueue;
        this.firebaseLogger = firebaseLogger;
    }


    public MobileCardDecorator2 create(Route route) {

        CardDecorator2 cardDecorator2 = cardDecoratorFactory.create(route);
        // A route the shared factory cannot handle yields null, which is turned into a
        // RuntimeException naming the route's log string instead of returning a null decorator.
        if (cardDecorator2 == null) {
            throw new RuntimeException("No MobileCardDecorator2 for this type of route " + route.getPersistableStringForLogs());
        }
        // The play-on button is requested from the header button factory on every create call and
        // handed to the adapter as is.
        return new MobileCardDecorator2FromCardDecorator(cardDecorator2, headerButtonFactory.playOnButton());
    }

    @Deprecated
    public MobileCardDecorator createLegacy(Card card) {
        if (card == null) {
            throw new RuntimeException("Cannot create a decorator for a `null` card");
        } else if (card instanceof ShowCard) {
            return new MobileCardDecoratorShowCard((ShowCard) card, cardSectionTransformerFactory, headerButtonFactory, operationQueue, firebaseLogger);
        } else if (card instanceof PlayableCard) {
            return new MobileCardDecoratorPlayableCard<>((PlayableCard) card, cardSectionTransformerFactory, headerButtonFactory, operationQueue, firebaseLogger);
        } else {
            return new MobileCardDecoratorGenericCard<>(card, cardSectionTransformerFactory, headerButtonFactory, operationQueue, firebaseLogger);
        }
    }
}
