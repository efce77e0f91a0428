/*
 * Base logger that filters messages by comparing level ordinals against a mutable minimum, builds
 * the final text, and hands it to the subclass through doLog. Every level method routes to one of
 * two log overloads. Formatting and stack-trace rendering happen only after the level check
 * passes, so disabled levels skip that work. Stack traces come from one helper shared by all
 * loggers.
 */
package ca.evtara.fiberemote.ticore.logging;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

public abstract class MinimumLogLevelLogger implements Logger
{
   /**
    * Shared by all instances; replacing it affects every logger at once.
    */
   private static StackTraceHelper STACK_TRACE_HELPER = StackTraceHelper.None.sharedInstance();

   private        SCRATCHLogLevel  minimumLogLevel;
   private final String            tag;

   public MinimumLogLevelLogger(final String tag, SCRATCHLogLevel minimumLogLevel)
   {
      this.tag = tag;
      this.minimumLogLevel = minimumLogLevel;
   }

   private static String formatSafe(String message, Object[] args)
   {
      // String.format runs only when arguments are given, so a message like "100%" logged without
      // arguments stays literal instead of being parsed as a format.
      return args == null || args.length <= 0 ? message : String.format(message, args);
   }

   private static String toString(Throwable throwable)
   {
      String stackTrace = STACK_TRACE_HELPER.getStackTrace(throwable);
      // Falls back to throwable.toString() when the helper yields an empty trace.
      return stackTrace.isEmpty() ? throwable.toString() : stackTrace;
   }

   @Override
   public void log(SCRATCHLogLevel level, String message, Object... args)
   {
      if (isEnabledFor(level))
      {
         // Example: tag "Net", message "x=%d" and argument 3 give "Net x=3".
         String fullMessage = this.tag + " " + formatSafe(message, args);
         doLog(fullMessage, level);
      }
   }

   public void log(SCRATCHLogLevel level, Throwable throwable, String message, Object... args)
   {
      if (isEnabledFor(level))
      {
         // The trace goes on its own line after the message.
         String fullMessage = this.tag + " " + formatSafe(message, args) + "\n" + toString(throwable);
         doLog(fullMessage, level);
      }
   }

   @Override
   public void v(final String message, Object... args)
   {
      log(SCRATCHLogLevel.VERBOSE, message, args);
   }

   @Override
   public void d(final String message, Object... args)
   {
      log(SCRATCHLogLevel.DEBUG, message, args);
   }

   @Override
   public void d(Throwable throwable, String message, Object... args)
   {
      log(SCRATCHLogLevel.DEBUG, throwable, message, args);
   }

   @Override
   public void i(final String message, Object... args)
   {
      log(SCRATCHLogLevel.INFO, message, args);
   }

   @Override
   public void i(Throwable throwable, String message, Object... args)
   {
      log(SCRATCHLogLevel.INFO, throwable, message, args);
   }

   @Override
   public void w(final String message, Object... args)
   {
      log(SCRATCHLogLevel.WARN, message, args);
   }

   @Override
   public void w(Throwable throwable, String message, Object... args)
   {
      log(SCRATCHLogLevel.WARN, throwable, message, args);
   }

   @Override
   public void e(final String message, Object... args)
   {
      log(SCRATCHLogLevel.ERROR, message, args);
   }

   @Override
   public void e(Throwable throwable, String message, Object... args)
   {
      log(SCRATCHLogLevel.ERROR, throwable, message, args);
   }

   @Override
   public boolean isEnabledFor(SCRATCHLogLevel logLevel)
   {
      // A level is enabled when its ordinal is at or above the minimum's, so the minimum level
      // itself is enabled.
      return logLevel.ordinal() >= minimumLogLevel.ordinal();
   }

   /**
    * Sets the stack trace provider to be used globally for all loggers
    * 
    * @param provider
    *           The StackTraceHelper to be used
    */
   public static void setStackTraceHelper(StackTraceHelper provider)
   {
      STACK_TRACE_HELPER = provider;
   }

   protected abstract void doLog(String msg, SCRATCHLogLevel level);

   /**
    * Set a new minimum log level.
    *
    * @param minimumLogLevel new min level
    */
   public void setMinimumLogLevel(final SCRATCHLogLevel minimumLogLevel)
   {
      // LoggerFactory calls this to replace a delayed logger's provisional VERBOSE level once
      // configuration is known.
      this.minimumLogLevel = minimumLogLevel;
   }
}
