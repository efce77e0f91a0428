/*
 * Builds loggers through LoggerFactory with a tag wrapping the class's simple name, e.g.
 * "LivePause (Player)".
 */
package ca.evtara.fiberemote.ticore.logging;

public final class LivePauseLoggerBuilder
{
   public static Logger createLogger(Class<?> loggerClass)
   {

      return LoggerFactory.withName(getTag(loggerClass)).build();
   }

   public static String getTag(Class<?> loggerClass)
   {
      return "LivePause (" + loggerClass.getSimpleName() + ")";
   }

}
