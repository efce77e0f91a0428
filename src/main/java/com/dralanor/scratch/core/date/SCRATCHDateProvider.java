package com.dralanor.scratch.core.date;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Source of the current time, so that code can run against a server clock or a fake one.
 */
@FunctionalInterface
public interface SCRATCHDateProvider {
    KompatInstant now();
}
