/*
 * Gives each named logger a level read from application preferences, using its own enum preference
 * key named "logger." plus the logger name. A key's default is the global debug log level at the
 * moment the key is obtained. Keys are obtained on the first lookup for a name and cached in a
 * process-wide map shared by all instances, and every lookup reads the stored choice.
 */
package ca.evtara.fiberemote.core.logging;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoggerFactoryConfigurationFromApplicationPreferences implements LoggerFactory.Configuration {

    /**
     * The map is static, so every instance shares it; the concurrent map covers calls from
     * different instances, because synchronized locks only the calling instance.
     */
    private static final LazyInitReference<Map<String, EnumApplicationPreferenceKey<SCRATCHLogLevel>>> prefKeysByLoggerName = new LazyInitReference<Map<String,EnumApplicationPreferenceKey<SCRATCHLogLevel>>>(
            () -> new ConcurrentHashMap<String, EnumApplicationPreferenceKey<SCRATCHLogLevel>>());

    private final ApplicationPreferences applicationPreferences;

    public LoggerFactoryConfigurationFromApplicationPreferences(ApplicationPreferences applicationPreferences) {
        Validate.notNull(applicationPreferences);
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public synchronized SCRATCHLogLevel getLoggingLevel(String loggerName) {
        EnumApplicationPreferenceKey<SCRATCHLogLevel> loggerPreference = prefKeysByLoggerName.get().get(loggerName);
        if (loggerPreference == null) {
            // Example: logger name "Net" maps to the preference key "logger.Net".
            loggerPreference = FonseApplicationPreferenceKeys.getExistingOrCreateNewApplicationPreferenceKey(
                "logger." + loggerName,
                SCRATCHLogLevel.values(),
                applicationPreferences.getChoice(FonseApplicationPreferenceKeys.DEBUG_LOG_LEVEL));
            prefKeysByLoggerName.get().put(loggerName, loggerPreference);
        }
        return applicationPreferences.getChoice(loggerPreference);
    }
}
