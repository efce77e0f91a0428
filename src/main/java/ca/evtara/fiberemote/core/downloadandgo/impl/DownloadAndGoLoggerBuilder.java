/*
 * Builds loggers tagged "D&Go (" + simple class name + ")", so FakeVideoDownloader gets "D&Go
 * (FakeVideoDownloader)".
 */
package ca.evtara.fiberemote.core.downloadandgo.impl;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

public final class DownloadAndGoLoggerBuilder {
    public static Logger createLogger(Class<?> clazz) {
        return LoggerFactory.withName(getTag(clazz)).build();
    }

    public static String getTag(Class<?> clazz) {
        return "D&Go (" + clazz.getSimpleName() + ")";
    }
}
