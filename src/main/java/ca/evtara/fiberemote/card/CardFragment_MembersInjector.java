/*
 * Static setters that assign the decorator factory and card service onto a CardFragment, which
 * reads both in onCreate, so they must run before it.
 */
package ca.evtara.fiberemote.card;

import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory;

public final class CardFragment_MembersInjector
{
    public static void injectMobileCardDecoratorFactory(CardFragment instance, MobileCardDecoratorFactory mobileCardDecoratorFactory)
    {
        instance.mobileCardDecoratorFactory = mobileCardDecoratorFactory;
    }

    public static void injectCardService(CardFragment instance, CardService cardService)
    {
        instance.cardService = cardService;
    }
}
