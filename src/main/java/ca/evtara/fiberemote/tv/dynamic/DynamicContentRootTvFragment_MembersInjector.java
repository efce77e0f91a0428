/*
 * Assigns the operation queue, timer factory and controller factory to the fragment's
 * package-visible fields, one static method per field; the fragment reads all three in
 * onViewCreated, so they must be set before then.
 */
package ca.evtara.fiberemote.tv.dynamic;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;

import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public final class DynamicContentRootTvFragment_MembersInjector {

    public static void injectOperationQueue(DynamicContentRootTvFragment instance, SCRATCHOperationQueue operationQueue) {
        instance.operationQueue = operationQueue;
    }

    public static void injectTimerFactory(DynamicContentRootTvFragment instance, SCRATCHTimerFactory timerFactory) {
        instance.timerFactory = timerFactory;
    }

    public static void injectControllerFactory(DynamicContentRootTvFragment instance, ControllerFactory controllerFactory) {
        instance.controllerFactory = controllerFactory;
    }

}
