/*
 * Creates named loggers whose minimum level comes from a Configuration, and buffers output from
 * loggers created before initialize supplies the service and configuration. A logger built early
 * gets a proxy service that queues each line with a timestamp prefix, starts at VERBOSE, and is
 * recorded with its configuration key. Initialize flushes the queue, applies configured levels and
 * the real service to every recorded logger, and flushes again. Loggers built afterwards read
 * their level directly and write straight to the service. Initialization and registration of
 * delayed loggers both hold the adapter list's lock.
 */
package ca.evtara.fiberemote.ticore.logging;

import ca.evtara.fiberemote.ticore.Joiner;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueue;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueueFactory;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.kompat.datetime.KompatClock;

import java.util.ArrayList;
import java.util.List;

/**
 * The logger factory builder.
 */
public final class LoggerFactory
{
   /**
    * Assigned last in initialize; together with configuration it decides whether build takes the
    * direct or the delayed path.
    */
   private static LoggerService serviceInstance;
   private static Configuration configuration;
   /**
    * Null until initialize runs.
    */
   public static Logger UNNAMED_LOGGER;
   private static final ThreadSafeQueue<LogLine> delayedLogs = ThreadSafeQueueFactory.create();
   private static final List<DelayedConfigurationAdaptersEntry> delayedConfigurationAdapters = new ArrayList<>();

   /**
    * Initialize the logger factory.
    *
    * @param loggerService
    *           The logger service.
    */
   public static void initialize(LoggerService loggerService, final Configuration configuration)
   {
      synchronized (delayedConfigurationAdapters)
      {
         // This first flush runs while recorded loggers still have their build-time VERBOSE
         // minimum.
         flushDelayedLogs(loggerService);
         LoggerFactory.configuration = configuration;
         // Built while serviceInstance is still null, so it takes the delayed path and is
         // configured by the next call.
         UNNAMED_LOGGER = withName("_").build();
         configureDelayedConfigurationAdapters(configuration, loggerService);
         serviceInstance = Validate.notNull(loggerService);
         // The second flush, after reconfiguration, catches lines queued meanwhile and filters
         // them by the configured levels.
         flushDelayedLogs(loggerService);
      }
   }

   private static void addDelayedLog(String msg, SCRATCHLogLevel level, LoggerServiceLoggerAdapter logger)
   {
      // The timestamp records when the line was produced, since it reaches the service only at
      // flush time.
      String prefix = "(Log Delayed " + KompatClock.System.INSTANCE.now() + ") ";
      // The adapter is kept so its level can be checked again at flush.
      delayedLogs.add(new LogLine(prefix + msg, level, logger));
   }

   private static void flushDelayedLogs(LoggerService service)
   {
      while (!delayedLogs.isEmpty())
      {
         LogLine line = delayedLogs.poll();
         // Filtered by the adapter's level at flush time, not at the time the line was queued.
         if (line.logger.isEnabledFor(line.level))
         {
            service.log(line.msg, line.level);
         }
      }
   }

   private static void addDelayedConfigurationAdapter(String logLevelConfigKey, SCRATCHLogLevel minimumLogLevel, LoggerServiceLoggerAdapter adapter)
   {
      synchronized (delayedConfigurationAdapters)
      {
         delayedConfigurationAdapters.add(new DelayedConfigurationAdaptersEntry(logLevelConfigKey, minimumLogLevel, adapter));

         // After initialize, a late registration is configured at once; the loop reapplies
         // configuration to every entry recorded so far.
         if (configuration != null && serviceInstance != null)
         {
            configureDelayedConfigurationAdapters(configuration, serviceInstance);
         }
      }
   }

   private static void configureDelayedConfigurationAdapters(Configuration configuration, LoggerService loggerService)
   {
      synchronized (delayedConfigurationAdapters)
      {
         for (DelayedConfigurationAdaptersEntry delayedConfigurationAdapter : delayedConfigurationAdapters)
         {
            // The key is the logger name, or the shared key for generated names; a missing level
            // defaults to DEBUG.
            SCRATCHLogLevel minimumLogLevel = configuration.getLoggingLevel(delayedConfigurationAdapter.logLevelConfigKey);
            if (minimumLogLevel == null)
            {
               minimumLogLevel = SCRATCHLogLevel.DEBUG;
            }

            // The builder's own level wins only with a lower ordinal, so it can widen the
            // configured level but never narrow it. Example: configured ordinal 3 with builder
            // ordinal 1 gives 1; a null builder level keeps 3.
            if (delayedConfigurationAdapter.minimumLogLevel != null
                  && delayedConfigurationAdapter.minimumLogLevel.ordinal() < minimumLogLevel.ordinal())
            {
               minimumLogLevel = delayedConfigurationAdapter.minimumLogLevel;
            }

            delayedConfigurationAdapter.adapter.setMinimumLogLevel(minimumLogLevel);
            delayedConfigurationAdapter.adapter.setLoggerService(loggerService);
         }
      }
   }

   public static LoggerBuilder withName(final Object obj)
   {
      // Example: a Foo instance with identity hash 42 is named "Foo[42]"; such names differ per
      // object, so the name is marked generated and build looks up a fixed configuration key
      // instead.
      return withName(obj.getClass().getSimpleName() + '[' + System.identityHashCode(obj) + ']').setNameGenerated();
   }

   public static LoggerBuilder withName(Class<?> clazz)
   {
      final String name = clazz.getSimpleName();
      return withName(name);
   }

   public static LoggerBuilder withName(String name)
   {
      return new LoggerBuilder(name);
   }

   public static interface LoggerConfigurator
   {
      void doConfigure(LoggerBuilder builder);
   }

   public static class LoggerBuilder
   {
      private final String loggerName;
      private final List<String> subNames = new ArrayList<String>();
      private final List<SCRATCHLogLevel> minimumLoggingLevels = new ArrayList<SCRATCHLogLevel>();
      private String prefix = "";
      private String suffix = "";
      private boolean isNameGenerated = false;

      public LoggerBuilder(String name)
      {
         loggerName = name;
      }

      public LoggerBuilder configure(LoggerConfigurator configurator)
      {
         configurator.doConfigure(this);
         return this;
      }

      /**
       * Levels are collected, not replaced; build keeps the lowest ordinal among them.
       */
      public LoggerBuilder withMinimumLoggingLevel(SCRATCHLogLevel minimumLoggingLevel)
      {
         minimumLoggingLevels.add(minimumLoggingLevel);
         return this;
      }

      public LoggerBuilder withPrefix(final String prefix)
      {
         this.prefix = Validate.notNull(prefix);
         return this;
      }

      public Logger build()
      {
         //@formatter:off
         
         String loggerNameToGetDefaultLogLevel = isNameGenerated ? 
                                                 "logger.name.to.get.default.log.level" : 
                                                 loggerName;

         LoggerService loggerService = LoggerFactory.serviceInstance;
         boolean isBelowGraphLoggingInitialized = false;
         // The direct path needs both fields; initialize sets configuration before the service, so
         // builds between those steps take the delayed path.
         if (LoggerFactory.configuration != null && loggerService != null)
         {
            // Each direct-path build appends the configured level to this same list.
            minimumLoggingLevels.add(LoggerFactory.configuration.getLoggingLevel(loggerNameToGetDefaultLogLevel));
         }
         else
         {
            isBelowGraphLoggingInitialized = true;
            // Each delayed logger gets its own proxy, which forwards lines to the shared queue.
            loggerService = new DelayedLoggerServiceProxy();
         }
         
         // find lowest logging level for the LoggerBuilder
         SCRATCHLogLevel minimumLoggingLevel = resolveEffectiveLoggingLevel(minimumLoggingLevels);
         
         SCRATCHLogLevel finalMinimumLogLevel = minimumLoggingLevel;
         if(isBelowGraphLoggingInitialized)
         {
            // Delayed loggers log everything until configured, since their final level is unknown;
            // the queue is filtered at flush instead.
            finalMinimumLogLevel= SCRATCHLogLevel.VERBOSE;
         }
         else if (minimumLoggingLevel == null)
         {
            // Direct path only: no builder level and no configured level gives a NullLogger,
            // whereas the delayed path falls back to DEBUG.
            return new NullLogger();
         }

         LoggerServiceLoggerAdapter logger = new LoggerServiceLoggerAdapter(buildDisplayName(),
                                                                            finalMinimumLogLevel,
                                                                            loggerService);
         
         // Separating spaces are added only for non-empty values, e.g. prefix "[A]" yields "[A]
         // msg".
         logger.prefix = prefix.isEmpty() ? "" : prefix + " ";
         logger.suffix = suffix.isEmpty() ? "" : " " + suffix;
         
         if (isBelowGraphLoggingInitialized)
         {
            ((DelayedLoggerServiceProxy)loggerService).setAdapter(logger);
            // Records the builder-only level, not VERBOSE, so configuration later combines it with
            // the configured one.
            LoggerFactory.addDelayedConfigurationAdapter(loggerNameToGetDefaultLogLevel, minimumLoggingLevel, logger);
         }
         
         return logger;
         //@formatter:on
      }

      /**
       * Example: name "Net" with sub-names a and b gives "Net[a, b]".
       */
      private String buildDisplayName()
      {
         //@formatter:off
         return subNames.isEmpty() 
                  ? loggerName 
                  : loggerName + '[' + Joiner.on(", ").join(subNames) + ']';
         //@formatter:on
      }

      private SCRATCHLogLevel resolveEffectiveLoggingLevel(final List<SCRATCHLogLevel> inputMinimumLoggingLevels)
      {
         // Null entries count as MAX_VALUE, so an empty or all-null list returns null; otherwise
         // the lowest ordinal wins.
         int minimumLoggingLevel = Integer.MAX_VALUE;
         for (SCRATCHLogLevel level : inputMinimumLoggingLevels)
         {
            minimumLoggingLevel = Math.min(minimumLoggingLevel, level == null ? Integer.MAX_VALUE : level.ordinal());
         }
         
         //@formatter:off
         return minimumLoggingLevel < SCRATCHLogLevel.values().length 
         ? SCRATCHLogLevel.values()[minimumLoggingLevel] 
         : null;
         //@formatter:on
      }

      /**
       * Use a Tag (name) that will help us find the log level in the configuration file.
       **/
      public LoggerBuilder setNameGenerated()
      {
         isNameGenerated = true;
         return this;
      }

   }

   private static class LogLine
   {
      private final String msg;
      private final SCRATCHLogLevel level;
      private final LoggerServiceLoggerAdapter logger;

      public LogLine(final String msg, SCRATCHLogLevel level, LoggerServiceLoggerAdapter logger)
      {
         this.msg = msg;
         this.level = level;
         this.logger = logger;
      }
   }

   private static class DelayedLoggerServiceProxy implements LoggerService
   {
      /**
       * Set by build right after the adapter is created; lines logged before that are dropped.
       */
      private LoggerServiceLoggerAdapter adapter;

      @Override
      public void log(String msg, SCRATCHLogLevel level)
      {
         if (adapter != null)
         {
            LoggerFactory.addDelayedLog(msg, level, adapter);
         }
      }

      public void setAdapter(LoggerServiceLoggerAdapter adapter)
      {
         this.adapter = adapter;
      }
   }

   private static class DelayedConfigurationAdaptersEntry
   {
      private final String logLevelConfigKey;
      private final SCRATCHLogLevel minimumLogLevel;
      private final LoggerServiceLoggerAdapter adapter;

      public DelayedConfigurationAdaptersEntry(final String logLevelConfigKey, SCRATCHLogLevel minimumLogLevel,
            LoggerServiceLoggerAdapter adapter)
      {
         this.logLevelConfigKey = logLevelConfigKey;
         this.minimumLogLevel = minimumLogLevel;
         this.adapter = adapter;
      }
   }

   /**
    * getLoggingLevel may return null; both callers treat that as no configured level.
    */
   public static interface Configuration
   {
      SCRATCHLogLevel getLoggingLevel(String name);
   }
}
