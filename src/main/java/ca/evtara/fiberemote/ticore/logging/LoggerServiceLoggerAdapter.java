/*
 * Logger that sends each filtered, tag-prefixed line to a replaceable LoggerService, wrapped in
 * public prefix and suffix strings; LoggerFactory swaps the service from its queuing proxy to the
 * real one once initialized.
 */
package ca.evtara.fiberemote.ticore.logging;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

public class LoggerServiceLoggerAdapter extends MinimumLogLevelLogger
{
   public String prefix = "";
   public String suffix = "";
   private LoggerService loggerService;

   public LoggerServiceLoggerAdapter(String tag, SCRATCHLogLevel minimumLogLevel, LoggerService loggerService)
   {
      super(tag, minimumLogLevel);
      this.loggerService = loggerService;
   }

   @Override
   protected void doLog(String msg, SCRATCHLogLevel level)
   {
      loggerService.log(this.prefix + msg + this.suffix, level);
   }

   public void setLoggerService(LoggerService loggerService)
   {
      this.loggerService = loggerService;
   }
}
