/*
 * Static setters that each assign one dependency straight into a CardFragment2 field: operation
 * queue, navigation service, decorator factory and card service. None of them checks its value,
 * and the four are independent of one another, so the caller chooses the order.
 */
package ca.evtara.fiberemote.card;

import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public final class CardFragment2_MembersInjector
{
    public static void injectOperationQueue(CardFragment2 instance, SCRATCHOperationQueue operationQueue)
    {
        instance.operationQueue = operationQueue;
    }

    public static void injectNavigationService(CardFragment2 instance, NavigationService navigationService)
    {
        instance.navigationService = navigationService;
    }

    public static void injectCardDecoratorFactory(CardFragment2 instance, MobileCardDecoratorFactory cardDecoratorFactory)
    {
        instance.cardDecoratorFactory = cardDecoratorFactory;
    }

    public static void injectCardService(CardFragment2 instance, CardService cardService)
    {
        instance.cardService = cardService;
    }

}
