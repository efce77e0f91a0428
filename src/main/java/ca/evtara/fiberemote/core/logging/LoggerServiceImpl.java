/*
 * Fans each log message out to a list of logger services, starting with the one passed to the
 * constructor. Adding a service copies the list, appends to the copy and swaps it in, so a log
 * loop already running keeps iterating the old list.
 */
package ca.evtara.fiberemote.core.logging;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.logging.LoggerService;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

import java.util.ArrayList;
import java.util.List;

public class LoggerServiceImpl implements LoggerService {

    private List<LoggerService> loggerServices;

    public LoggerServiceImpl(LoggerService loggerServices) {
        this.loggerServices = TiCollectionsUtils.listOf(loggerServices);
    }

    @Override
    public void log(String message, SCRATCHLogLevel logLevel) {
        for (LoggerService loggerService : loggerServices) {
            loggerService.log(message, logLevel);
        }
    }

    public void addLoggerService(LoggerService service) {
        List<LoggerService> newLoggerServices = new ArrayList<LoggerService>(loggerServices);
        newLoggerServices.add(service);
        loggerServices = newLoggerServices;
    }

}
