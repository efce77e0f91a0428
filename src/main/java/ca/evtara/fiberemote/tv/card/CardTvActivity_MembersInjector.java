/*
 * Static setters that assign the activity's two injected fields directly, so an injection
 * component can fill them. This works because the fields are package-private in the same package.
 */
package ca.evtara.fiberemote.tv.card;

import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.tv.TvCardDecoratorFactory;

public final class CardTvActivity_MembersInjector
{

    public CardTvActivity_MembersInjector()
    {
    }

    public static void injectTvCardDecoratorFactory(CardTvActivity instance, TvCardDecoratorFactory tvCardDecoratorFactory)
    {
        instance.tvCardDecoratorFactory = tvCardDecoratorFactory;
    }

    public static void injectCardService(CardTvActivity instance, CardService cardService)
    {
        instance.cardService = cardService;
    }
}
