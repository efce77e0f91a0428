/*
 * Logger whose two log methods do nothing, with or without a throwable; the mock configurator
 * returns it, so configured code writes no log output.
 */
package com.dralanor.scratch.java;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.logging.SCRATCHLoggerService;

class SCRATCHNoLoggerService implements SCRATCHLoggerService {
    @Override
    public void log(SCRATCHLogLevel level, String tag, String message) {
    }

    @Override
    public void log(SCRATCHLogLevel level, String tag, String message, Throwable throwable) {
    }
}
