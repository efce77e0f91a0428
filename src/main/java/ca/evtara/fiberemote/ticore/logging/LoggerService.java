package ca.evtara.fiberemote.ticore.logging;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

/**
 * The Logger service.
 */
public interface LoggerService
{

   /**
    * To log a message.
    *
    * @param msg
    *           the message to log.
    * @param level
    *           the log level of the message to log.
    */
   void log(String msg, SCRATCHLogLevel level);
}
