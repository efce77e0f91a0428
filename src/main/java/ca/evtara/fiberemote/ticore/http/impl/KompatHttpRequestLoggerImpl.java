/*
 * Forwards each HTTP request log line to the app logger named "Ktor" at info level, passing the
 * line as the message.
 */
package ca.evtara.fiberemote.ticore.http.impl;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.http.KompatHttpRequestLogger;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class KompatHttpRequestLoggerImpl implements KompatHttpRequestLogger {
    /**
     * Each instance builds its own logger when it is created.
     */
    private final Logger logger = LoggerFactory.withName("Ktor").build();

    @Override
    public void log(@Nonnull String s) {
        logger.i("", s);
    }
}
