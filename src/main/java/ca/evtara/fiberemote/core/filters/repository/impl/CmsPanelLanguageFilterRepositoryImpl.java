/*
 * Supplies the blocklist repository for the home content language filter, stored under
 * HOME_CONTENT_LANGUAGE_FILTER per master TV account id. The base class satisfies the interface's
 * setFilter: it replaces the stored set with one key, or clears it when the key is null.
 */
package ca.evtara.fiberemote.core.filters.repository.impl;

import ca.evtara.fiberemote.core.MutableSetAdapterFromTvAccountStringApplicationPreferencesImpl;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelLanguageFilterRepository;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public class CmsPanelLanguageFilterRepositoryImpl extends BlocklistFilterRepositoryImpl implements CmsPanelLanguageFilterRepository {

    /**
     * Private, so newInstance is the only way to build one. It requires the concrete adapter type.
     */
    private CmsPanelLanguageFilterRepositoryImpl(AnalyticsLoggingService analyticsLoggingService, MutableSetAdapterFromTvAccountStringApplicationPreferencesImpl preferenceMutableSetAdapter) {
        super(analyticsLoggingService, preferenceMutableSetAdapter);
    }

    /**
     * Builds the adapter the same way as the panel filter repository and differs only in the
     * preference key.
     */
    public static CmsPanelLanguageFilterRepository newInstance(ApplicationServiceFactory applicationServiceFactory) {
        MutableSetAdapterFromTvAccountStringApplicationPreferencesImpl preferencesFilterRepository =
                new MutableSetAdapterFromTvAccountStringApplicationPreferencesImpl(
                        applicationServiceFactory.provideMasterTvAccountId().map(SCRATCHMappers.<String>successValueOrDefault("")),
                        applicationServiceFactory.provideApplicationPreferences(),
                        FonseApplicationPreferenceKeys.HOME_CONTENT_LANGUAGE_FILTER);

        return new CmsPanelLanguageFilterRepositoryImpl(applicationServiceFactory.provideAnalyticsService(), preferencesFilterRepository);
    }
}
