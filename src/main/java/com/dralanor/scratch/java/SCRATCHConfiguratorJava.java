package com.dralanor.scratch.java;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.date.SCRATCHCalendar;
import com.dralanor.scratch.core.date.SCRATCHDateFormatterFactory;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.json.minimal.MinimalJsonFactory;
import com.dralanor.scratch.core.json.minimal.MinimalJsonParser;
import com.dralanor.scratch.java.date.impl.SCRATCHDateFormatterFactoryImpl;

/**
 * Shared defaults for Java configurators. Each method builds a new instance on every call, so
 * callers never share state through these defaults. Being abstract, it is used only through a
 * subclass such as SCRATCHMockConfiguratorJava.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class SCRATCHConfiguratorJava implements SCRATCHConfiguration.Configurator {

    /**
     * Create a default Json factory.
     *
     * @return a new {@link MinimalJsonFactory} instance
     */
    @Override
    public SCRATCHJsonFactory createNewJsonFactory() {
        return new MinimalJsonFactory();
    }

    /**
     * Create a default Json parser.
     *
     * @return a new {@link MinimalJsonParser} instance
     */
    @Override
    public SCRATCHJsonParser createNewJsonParser() {
        return new MinimalJsonParser();
    }

    /**
     * Creates a default {@link SCRATCHCalendar.Factory}.
     *
     * @return a new default {@link SCRATCHCalendar.Factory} instance
     */
    public SCRATCHCalendar.Factory createNewCalendarFactory() {
        return new SCRATCHCalendar.Factory();
    }

    /**
     * Creates a default {@link SCRATCHMoment.Factory}.
     *
     * @return a new default {@link SCRATCHMoment.Factory} instance
     */
    public SCRATCHMoment.Factory createNewMomentFactory() {
        return new SCRATCHMoment.Factory();
    }

    /**
     * Create a default date formatter factory.
     *
     * @return a new {@link SCRATCHDateFormatterFactoryImpl} instance
     */
    @Override
    public SCRATCHDateFormatterFactory createDateFormatterFactory() {
        return new SCRATCHDateFormatterFactoryImpl();
    }
}
