/*
 * Configures the SCRATCH runtime for Android. It supplies the Android logger, the system date
 * provider, a call-stack service, and timer factories whose timers dispatch on a dedicated
 * executor queue. Each timer factory is tied to the observables for system time changes and
 * application state given to the constructor. The debug hooks return null.
 */
package ca.evtara.fiberemote;

import ca.evtara.fiberemote.movetoscratch.FibeTimer;
import ca.evtara.fiberemote.movetoscratch.operation.FibeExecutorQueue;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHSystemDateProvider;
import com.dralanor.scratch.core.debug.SCRATCHCallStackService;
import com.dralanor.scratch.core.debug.SCRATCHCallStackServiceImpl;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerDebugger;
import com.dralanor.scratch.core.logging.AndroidLoggerService;
import com.dralanor.scratch.core.logging.SCRATCHLoggerService;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.java.SCRATCHConfiguratorJava;

public class FibeConfiguratorAndroid extends SCRATCHConfiguratorJava implements SCRATCHConfiguration.Configurator.Debug {
    private final SCRATCHSubscriptionManagerDebugger.Configuration subscriptionManagerDebuggerConfiguration;
    private final SCRATCHObservable<SCRATCHNoContent> systemTimeChanged;
    private final SCRATCHObservable<SCRATCHApplicationState.State> applicationState;
    private final SCRATCHDispatchQueue timerDispatchQueue;

    public FibeConfiguratorAndroid(SCRATCHObservable<SCRATCHNoContent> systemTimeChanged, SCRATCHObservable<SCRATCHApplicationState.State> applicationState) {
        // Never assigned anything else, so getSubscriptionManagerDebuggerConfig always returns
        // null.
        this.subscriptionManagerDebuggerConfiguration = null;
        this.systemTimeChanged = systemTimeChanged;
        this.applicationState = applicationState;
        // Built once per configurator and shared by every timer factory this class creates.
        this.timerDispatchQueue = new FibeExecutorQueue(2, "FonseTimerDispatchQueue");
    }

    @Override
    public SCRATCHTimerFactory createNewTimerFactory() {
        // Each call builds a new factory and starts its own watch on the application-state
        // observable. A subclass that needs a single factory has to cache the result.
        FibeTimer.Factory factory = new FibeTimer.Factory(timerDispatchQueue, systemTimeChanged);
        factory.startMonitoringApplicationState(applicationState);
        return factory;
    }

    @Override
    public SCRATCHLoggerService createLogerService() {
        return new AndroidLoggerService();
    }

    @Override
    public SCRATCHDateProvider createNewDateProvider() {
        return new SCRATCHSystemDateProvider();
    }

    @Override
    public SCRATCHCallStackService createCallStackService() {
        return new SCRATCHCallStackServiceImpl();
    }

    @Override
    public SCRATCHExecutionQueue getDebugSerialAsynchronousQueue() {
        // Returns null, so no debug serial queue is provided.
        return null;
    }

    @Override
    public SCRATCHSubscriptionManagerDebugger.Configuration getSubscriptionManagerDebuggerConfig() {
        return subscriptionManagerDebuggerConfiguration;
    }
}
