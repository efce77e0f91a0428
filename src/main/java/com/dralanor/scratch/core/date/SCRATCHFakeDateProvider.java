package com.dralanor.scratch.core.date;

import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Same behaviour as SCRATCHDateProvider, but returns a fake time.
 * It is useful to use this class instead of SCRATCHDateProvider in tests to avoid getting different values from now().
 */
public class SCRATCHFakeDateProvider implements SCRATCHDateProvider{
    private KompatInstant now;

    public SCRATCHFakeDateProvider() {
        // Captured once at construction; every later call to now() returns this same instant.
        this.now = KompatClock.System.INSTANCE.now();
    }

    @Override
    public KompatInstant now() {
        return this.now;
    }
}
