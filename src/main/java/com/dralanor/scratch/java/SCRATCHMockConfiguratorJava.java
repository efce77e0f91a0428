/*
 * Test configuration that builds one fake date provider, a mock timer factory on top of it and an
 * alarm clock fixture using both. It then hands out that same provider and timer factory on every
 * request, so everything configured through it shares one date source. Logging is discarded, and
 * call-stack and date formatter services are created fresh on each call.
 */
package com.dralanor.scratch.java;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClockFixture;
import com.dralanor.scratch.core.date.SCRATCHDateFormatterFactory;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHFakeDateProvider;
import com.dralanor.scratch.core.debug.SCRATCHCallStackService;
import com.dralanor.scratch.core.debug.SCRATCHCallStackServiceImpl;
import com.dralanor.scratch.core.logging.SCRATCHLoggerService;
import com.dralanor.scratch.core.timer.SCRATCHMockTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.java.date.impl.SCRATCHDateFormatterFactoryImpl;

@SuppressWarnings({"WeakerAccess", "unused"})
public class SCRATCHMockConfiguratorJava extends SCRATCHConfiguratorJava {
    private final SCRATCHFakeDateProvider dateProvider;
    private final SCRATCHMockTimer.Factory timerFactory;
    private final SCRATCHAlarmClockFixture alarmClock;

    public SCRATCHMockConfiguratorJava() {
        this(new SCRATCHFakeDateProvider());
    }

    public SCRATCHMockConfiguratorJava(SCRATCHFakeDateProvider dateProvider) {
        // Order matters: the timer factory needs the provider, and the alarm clock fixture needs
        // both, so they are built in this sequence.
        this.dateProvider = dateProvider;
        this.timerFactory = new SCRATCHMockTimer.Factory(dateProvider);
        this.alarmClock = new SCRATCHAlarmClockFixture(dateProvider, timerFactory);
    }

    @Override
    public SCRATCHDateFormatterFactory createDateFormatterFactory() {
        return new SCRATCHDateFormatterFactoryImpl();
    }

    @Override
    public SCRATCHLoggerService createLogerService() {
        return new SCRATCHNoLoggerService();
    }

    @Override
    public SCRATCHCallStackService createCallStackService() {
        return new SCRATCHCallStackServiceImpl();
    }

    @Override
    public SCRATCHDateProvider createNewDateProvider() {
        // Returns the stored instance on every call, not a new provider.
        return dateProvider;
    }

    @Override
    public SCRATCHTimerFactory createNewTimerFactory() {
        return timerFactory;
    }
}
