/*
 * Builds TV card decorators in one of two ways. The route-based path asks the injected
 * CardDecoratorFactory for a CardDecorator2 and adapts it to TvCardDecorator2. The legacy path
 * picks the class from the card's runtime type: a ShowCard gets TvCardDecoratorShowCard and any
 * other card gets TvCardDecoratorGenericCard. The timer factory, the asset-transaction observable
 * and one flatten processor built in the constructor are handed to every legacy decorator this
 * factory creates.
 */
package ca.evtara.fiberemote.core.card.tv;

import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.CardDecoratorFactory;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.dynamic.flatten.FlattenCardSectionFlowPanelFactory;
import ca.evtara.fiberemote.core.card.dynamic.flatten.FlattenCardSectionToDynamicPanelProcessor;
import ca.evtara.fiberemote.core.route.Route;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public class TvCardDecoratorFactory
{
    private final CardDecoratorFactory                                  cardDecoratorFactory;
    private final SCRATCHTimerFactory                                   timerFactory;
    private final FlattenCardSectionToDynamicPanelProcessor             flattenCardSectionToDynamicPanelProcessor;
    private final SCRATCHObservable<Boolean>                            canMakeAssetTransactionsObservable;

    public TvCardDecoratorFactory(
        CardDecoratorFactory cardDecoratorFactory,
        SCRATCHTimerFactory timerFactory,
        FlattenCardSectionFlowPanelFactory flowPanelFactory,
        SCRATCHObservable<Boolean> canMakeAssetTransactionsObservable)
    {
        this.cardDecoratorFactory = cardDecoratorFactory;
        this.timerFactory = timerFactory;
        this.canMakeAssetTransactionsObservable = canMakeAssetTransactionsObservable;
        // Built once here, so every legacy decorator from this factory shares one processor
        // wrapping the given flow panel factory.
        this.flattenCardSectionToDynamicPanelProcessor = new FlattenCardSectionToDynamicPanelProcessor(flowPanelFactory);
    }

    public TvCardDecorator2 create(Route route)
    {
        CardDecorator2 cardDecorator = cardDecoratorFactory.create(route);
        // A null result means the injected factory has nothing for this route. Failing here, with
        // the route's log string in the message, keeps callers from ever receiving a null
        // decorator.
        if (cardDecorator == null)
        {
            throw new RuntimeException("No TvCardDecorator2 for this type of route " + route.getPersistableStringForLogs());
        }

        return new TvCardDecorator2FromCardDecorator(cardDecorator);
    }

    @Deprecated
    public TvCardDecorator createLegacy(Card card)
    {
        // Treats the card as a full card, so the decorator prefixes the description with the
        // episode title and episode line.
        return createLegacy(card, true);
    }

    @Deprecated
    public TvCardDecorator createLegacy(Card card, boolean isFullCard)
    {
        // A null card is rejected before the type check, so neither decorator constructor is
        // reached with null.
        if (card == null)
        {
            throw new RuntimeException("Cannot create a decorator for a `null` card");
        }
        if (card instanceof ShowCard)
        {
            // isFullCard becomes the decorator's addTitleAndEpisodeInfoToDisplayDescription flag.
            return new TvCardDecoratorShowCard((ShowCard)card, flattenCardSectionToDynamicPanelProcessor, timerFactory, isFullCard, canMakeAssetTransactionsObservable);
        }
        else
        {
            return new TvCardDecoratorGenericCard<>(card, flattenCardSectionToDynamicPanelProcessor, timerFactory, isFullCard, canMakeAssetTransactionsObservable);
        }
    }
}
