package ca.evtara.fiberemote.core.utils;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.event.SCRATCHPromiseAlreadyCompletedStrategy;

/**
 * This strategy just log something when trying to complete a already completed promise
 */
public class SCRATCHPromiseLogWhenAlreadyCompleted implements SCRATCHPromiseAlreadyCompletedStrategy {

    private final Logger logger = LoggerFactory.withName(getClass()).build();

    @Override
    public void execute(String logMessage) {
        // The message is passed as an argument to a %s pattern, so any % inside it is not read as
        // a format directive.
        logger.d("%s", logMessage);
    }
}
