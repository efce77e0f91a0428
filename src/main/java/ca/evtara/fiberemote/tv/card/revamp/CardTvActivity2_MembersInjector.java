/*
 * Injects the TV card decorator factory into the activity by writing its field directly.
 */
package ca.evtara.fiberemote.tv.card.revamp;

import ca.evtara.fiberemote.core.card.tv.TvCardDecoratorFactory;

public final class CardTvActivity2_MembersInjector
{
    public static void injectTvCardDecoratorFactory(CardTvActivity2 instance, TvCardDecoratorFactory tvCardDecoratorFactory)
    {
        instance.tvCardDecoratorFactory = tvCardDecoratorFactory;
    }
}
