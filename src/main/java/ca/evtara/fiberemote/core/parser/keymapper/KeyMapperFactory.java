/*
 * Picks the KeyMapper subclass for a configuration key by testing exact names first, then prefixes
 * in a fixed order, and gives each mapper only the context it reads. The session configuration
 * starts as the shared no-session instance and is replaced whenever
 * newSessionConfigurationAvailable is called. Mappers receive the reference that is current when
 * they are created, so mappers made earlier keep the older configuration. The app name,
 * availability filter and version are fixed at construction.
 */
package ca.evtara.fiberemote.core.parser.keymapper;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public class KeyMapperFactory implements SessionConfigurationAware {
    private SessionConfiguration sessionConfiguration = NoSessionConfiguration.sharedInstance();
    private final String appName;
    private final VodStoreFilterAvailability vodStoreFilterAvailability;
    private final String version;

    public KeyMapperFactory(final String appName, final VodStoreFilterAvailability vodStoreFilterAvailability, final String version) {
        // Lowercased once here, so every appName mapper returns the lowercase form.
        this.appName = appName.toLowerCase();
        this.vodStoreFilterAvailability = vodStoreFilterAvailability;
        this.version = version;
    }

    public KeyMapper createFrom(final String key) {
        // A null or empty key, like an unrecognized one, produces null rather than a mapper.
        if (SCRATCHStringUtils.isNullOrEmpty(key)) {
            return null;
        }

        if (key.equals("appName")) {
            return new AppNameKeyMapper(key, this.appName);
        }

        if (key.equals("tvService")) {  // Deprecated key
            return new DeprecatedTvServiceKeyMapper(key, this.sessionConfiguration);
        }

        if (key.startsWith("feature_")) {
            // The session configuration is passed where a FeaturesConfiguration is expected, and
            // the mapper queries it for enabled features.
            return new FeatureKeyMapper(key, this.sessionConfiguration);
        }

        if (key.startsWith("includePlatformContent_")) {
            return new AssetAvailabilityKeyMapper(key, this.vodStoreFilterAvailability);
        }

        // The tvService_ and tvServices prefixes cannot both match, because the tenth character is
        // '_' in one and 's' in the other. Both are 10 characters long, which is why both mappers
        // strip 10.
        if (key.startsWith("tvService_")) {
            return new TvServiceKeyMapper(key, this.sessionConfiguration);
        }

        if (key.startsWith("tvServices")) {
            return new TvServicesKeyMapper(key, this.sessionConfiguration);
        }

        if (key.startsWith("appVersion_")) {
            return new VersionKeyMapper(key, this.version);
        }

        return null;
    }

    @Override
    public void prepareForSessionConfigurationChange() {
        // Implementation not required
    }

    @Override
    public void newSessionConfigurationAvailable(final SessionConfiguration sessionConfiguration) {
        this.sessionConfiguration = sessionConfiguration;
    }
}
