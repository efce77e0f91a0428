/*
 * Supplies the blocklist repository for home content panel filters. Its set is stored under the
 * HOME_CONTENT_FILTERS preference key, scoped by the master TV account id. All filtering behavior
 * comes from the base class.
 */
package ca.evtara.fiberemote.core.filters.repository.impl;

import ca.evtara.fiberemote.core.MutableSetAdapterFromTvAccountStringApplicationPreferences;
import ca.evtara.fiberemote.core.MutableSetAdapterFromTvAccountStringApplicationPreferencesImpl;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelFilterRepository;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public class CmsPanelFilterRepositoryImpl extends BlocklistFilterRepositoryImpl implements CmsPanelFilterRepository {

    /**
     * Package-private, so outside code goes through newInstance, while classes in this package can
     * pass in an adapter directly.
     */
    CmsPanelFilterRepositoryImpl(AnalyticsLoggingService analyticsLoggingService, MutableSetAdapterFromTvAccountStringApplicationPreferences preferenceMutableSetAdapter) {
        super(analyticsLoggingService, preferenceMutableSetAdapter);
    }

    /**
     * The account id observable is mapped so that an unsuccessful lookup yields a default string
     * rather than an error. It is then passed to the adapter together with the application
     * preferences.
     */
    public static CmsPanelFilterRepository newInstance(ApplicationServiceFactory applicationServiceFactory) {
        MutableSetAdapterFromTvAccountStringApplicationPreferences preferencesFilterRepository =
                new MutableSetAdapterFromTvAccountStringApplicationPreferencesImpl(
                        applicationServiceFactory.provideMasterTvAccountId().map(SCRATCHMappers.<String>successValueOrDefault("")),
                        applicationServiceFactory.provideApplicationPreferences(),
                        FonseApplicationPreferenceKeys.HOME_CONTENT_FILTERS);

        return new CmsPanelFilterRepositoryImpl(applicationServiceFactory.provideAnalyticsService(), preferencesFilterRepository);
    }

}
