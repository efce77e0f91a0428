/*
 * Sends HTTP client log lines to a logger named "Ktor", picking the log level from the entry's
 * content. Response entries with a status starting in 4 or 5 are logged as errors, other responses
 * at debug and every other entry at verbose.
 */
package ca.evtara.fiberemote.core.http.impl;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.http.KompatHttpRequestLogger;

public class KompatHttpRequestLoggerImpl implements KompatHttpRequestLogger {

    private final Logger logger = LoggerFactory.withName("Ktor").build();

    @Override
    public void log(String logEntry) {
        if (!logEntry.startsWith("RESPONSE: ")) {
            logger.v(cleanup(logEntry));
        } else if (logEntry.startsWith("4", 10) || logEntry.startsWith("5", 10)) {
            // print in error when there is an error response
            logger.e(cleanup(logEntry));
        } else {
            logger.d(cleanup(logEntry));
        }
    }

    /**
     * Joins the method and source lines into the first line, for example "REQUEST: u\nMETHOD:
     * HttpMethod(value=GET)" becomes "REQUEST: u (GET)".
     */
    private static String cleanup(final String logEntry) {
        return logEntry.replace("\nMETHOD: HttpMethod(value=", " (").replace("\nFROM: ", " ");
    }
}
