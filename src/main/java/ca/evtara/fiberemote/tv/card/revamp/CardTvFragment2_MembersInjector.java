/*
 * Injects the timer factory, operation queue and accessibility service into the card fragment, one
 * static method per field. Each method only assigns, so the fields stay unset until the matching
 * method has been called.
 */
package ca.evtara.fiberemote.tv.card.revamp;

import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;

import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public final class CardTvFragment2_MembersInjector
{
    public static void injectTimerFactory(CardTvFragment2 instance, SCRATCHTimerFactory timerFactory)
    {
        instance.timerFactory = timerFactory;
    }

    public static void injectOperationQueue(CardTvFragment2 instance, SCRATCHOperationQueue operationQueue)
    {
        instance.operationQueue = operationQueue;
    }

    public static void injectAccessibilityService(CardTvFragment2 instance, AccessibilityService accessibilityService)
    {
        instance.accessibilityService = accessibilityService;
    }
}
