/*
 * Holds logging levels and a preconfigured logger setup for the playback area.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

public final class NScreenLoggerLevels {

    public static final SCRATCHLogLevel DYNAMIC_PANELS = SCRATCHLogLevel.WARN;

    /**
     * Applies a "PLAYBACK" prefix and a minimum level. PLAYBACK_LOG_LEVEL, declared below, is read
     * when doConfigure runs rather than when this object is created.
     */
    public static final LoggerFactory.LoggerConfigurator playbackLoggerConfigurator = new LoggerFactory.LoggerConfigurator() {
        @Override
        public void doConfigure(LoggerFactory.LoggerBuilder configurationBuilder) {
            configurationBuilder.withPrefix("PLAYBACK");
            configurationBuilder.withMinimumLoggingLevel(PLAYBACK_LOG_LEVEL);
        }
    };
    public static final SCRATCHLogLevel PLAYBACK_LOG_LEVEL = SCRATCHLogLevel.DEBUG;
}
