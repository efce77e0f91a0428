package com.dralanor.scratch.core;

import com.dralanor.scratch.core.date.SCRATCHDateFormatterFactory;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.debug.SCRATCHCallStackService;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerDebugger;
import com.dralanor.scratch.core.event.transformer.SCRATCHShareOperatorTransformer;
import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.logging.SCRATCHLogger;
import com.dralanor.scratch.core.logging.SCRATCHLoggerService;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

/**
 * Process-wide SCRATCH settings. configure() asks the configurator once for the shared json
 * factory, timer factory, date provider, call stack service and logger service, and hands them to
 * SCRATCHLogger and SCRATCHObservable; a Debug configurator also sets up
 * SCRATCHSubscriptionManagerDebugger. Parsers and date formatter factories are asked from the
 * configurator on every call. Before the first configure(), the first access applies
 * SCRATCHDefaultConfigurator.
 */
public final class SCRATCHConfiguration {

    /**
     * Builds the platform pieces SCRATCH runs on.
     */
    public interface Configurator {
        SCRATCHJsonFactory createNewJsonFactory();

        SCRATCHJsonParser createNewJsonParser();

        SCRATCHDateFormatterFactory createDateFormatterFactory();

        SCRATCHTimerFactory createNewTimerFactory();

        SCRATCHLoggerService createLogerService();

        SCRATCHDateProvider createNewDateProvider();

        SCRATCHCallStackService createCallStackService();

        /**
         * Debugging hooks of a configurator.
         */
        interface Debug extends Configurator {
            SCRATCHExecutionQueue getDebugSerialAsynchronousQueue();

            SCRATCHSubscriptionManagerDebugger.Configuration getSubscriptionManagerDebuggerConfig();
        }
    }

    private static Configurator configurator;
    private static SCRATCHJsonFactory jsonFactory;
    private static SCRATCHTimerFactory timerFactory;

    private SCRATCHConfiguration() {
    }

    /**
     * Replaces the whole configuration. Objects already built with the previous one keep it.
     */
    public static synchronized void configure(Configurator newConfigurator) {
        Validate.notNull(newConfigurator, "The configurator must not be null");
        SCRATCHJsonFactory newJsonFactory = newConfigurator.createNewJsonFactory();
        SCRATCHTimerFactory newTimerFactory = newConfigurator.createNewTimerFactory();
        SCRATCHDateProvider dateProvider = newConfigurator.createNewDateProvider();
        SCRATCHCallStackService callStackService = newConfigurator.createCallStackService();

        configurator = newConfigurator;
        jsonFactory = newJsonFactory;
        timerFactory = newTimerFactory;
        SCRATCHLogger.setLoggerService(newConfigurator.createLogerService());
        if (newConfigurator instanceof Configurator.Debug) {
            SCRATCHSubscriptionManagerDebugger.initialize(((Configurator.Debug) newConfigurator).getSubscriptionManagerDebuggerConfig());
        }
        SCRATCHObservable.Configuration.initialize(new SCRATCHShareOperatorTransformer<Object>(), newJsonFactory, newTimerFactory, dateProvider, callStackService);
    }

    private static synchronized Configurator configurator() {
        if (configurator == null) {
            SCRATCHDefaultConfigurator.apply();
        }
        return configurator;
    }

    public static synchronized SCRATCHJsonFactory jsonFactory() {
        configurator();
        return jsonFactory;
    }

    public static synchronized SCRATCHTimerFactory timerFactory() {
        configurator();
        return timerFactory;
    }

    public static SCRATCHJsonParser createNewJsonParser() {
        return configurator().createNewJsonParser();
    }

    public static SCRATCHDateFormatterFactory createDateFormatterFactory() {
        return configurator().createDateFormatterFactory();
    }
}
