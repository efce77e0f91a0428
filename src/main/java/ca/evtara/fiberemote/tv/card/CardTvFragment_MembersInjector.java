/*
 * Static setters that put the timer factory and operation queue into the fragment's
 * package-private fields, so an injection component can supply them.
 */
package ca.evtara.fiberemote.tv.card;

import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public final class CardTvFragment_MembersInjector
{

    public CardTvFragment_MembersInjector()
    {
    }

    public static void injectTimerFactory(CardTvFragment instance, SCRATCHTimerFactory timerFactory)
    {
        instance.timerFactory = timerFactory;
    }

    public static void injectOperationQueue(CardTvFragment instance, SCRATCHOperationQueue operationQueue)
    {
        instance.operationQueue = operationQueue;
    }
}
