package ca.evtara.fiberemote.ticore.logging;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

/**
 * Logger interface
 */
public interface Logger
{
   /**
    * Verbose level log
    * 
    * @param message
    *           message to log
    * @param args
    *           optional formatting parameters for String.format()
    */
   void v(String message, Object... args);

   /**
    * Debug level log
    * 
    * @param message
    *           message to log
    * @param args
    *           optional formatting parameters for String.format()
    */
   void d(String message, Object... args);

   /**
    * Debug level log with a throwable object
    * 
    * @param throwable
    *           throwable object to display the stacktrace
    * @param message
    *           message to log
    * @param args
    *           optional formatting parameters for String.format()
    */
   void d(Throwable throwable, String message, Object... args);

   /**
    * Information level log
    * 
    * @param message
    *           message to log
    * @param args
    *           optional formatting parameters for String.format()
    */
   void i(String message, Object... args);

   /**
    * Information level log with a throwable object
    * 
    * @param throwable
    *           throwable object to display the stacktrace
    * @param message
    *           message to log
    * @param args
    *           optional formatting parameters for String.format()
    */
   void i(Throwable throwable, String message, Object... args);

   /**
    * Warning level log
    * 
    * @param message
    *           message to log
    * @param args
    *           optional formatting parameters for String.format()
    */
   void w(String message, Object... args);

   /**
    * Warning level log with a throwable object
    * 
    * @param throwable
    *           throwable object to display the stacktrace
    * @param message
    *           message to log
    * @param args
    *           optional formatting parameters for String.format()
    */
   void w(Throwable throwable, String message, Object... args);

   /**
    * Error level log
    * 
    * @param message
    *           message to log
    * @param args
    *           optional formatting parameters for String.format()
    */
   void e(String message, Object... args);

   /**
    * Error level log with a throwable object
    * 
    * @param throwable
    *           throwable object to display the stacktrace
    * @param message
    *           message to log
    * @param args
    *           optional formatting parameters for String.format()
    */
   void e(Throwable throwable, String message, Object... args);

   /**
    * Log with a specified level
    * 
    * @param level
    *           log level
    * @param message
    *           message to log
    * @param args
    *           optional formatting parameters for String.format()
    */
   void log(SCRATCHLogLevel level, String message, Object... args);
   
   /**
    * Verify if the logger is configured to log events for the specified level
    * 
    * @param level
    *           Level to verify
    * @return Returns true if the log level is enabled, otherwise false.
    */
   boolean isEnabledFor(SCRATCHLogLevel level);
}
