/*
 * Creates featured-apps fetch operations through the connector. All of them share one path, read
 * from application preferences and passed through the token resolver once at construction.
 */
package ca.evtara.fiberemote.core.platformapps.impl;

import ca.evtara.fiberemote.core.platformapps.FeaturedApp;
import ca.evtara.fiberemote.core.platformapps.FeaturedAppsConnector;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public class FeaturedAppsOperationFactory {
    private final FeaturedAppsConnector featuredAppsConnector;
    private final String path;

    public FeaturedAppsOperationFactory(final FeaturedAppsConnector featuredAppsConnector,
                                        final ApplicationPreferences applicationPreferences,
                                        final TokenResolver tokenResolver) {
        this.featuredAppsConnector = featuredAppsConnector;
        this.path = tokenResolver.replaceTokens(applicationPreferences
                .getString(FonseApplicationPreferenceKeys.CHICLET_LAUNCHER_FEATURED_APPS_URL));
    }

    /**
     * Each call asks the connector for an operation for the given language; the path stays fixed,
     * so later preference changes are not seen by this factory.
     */
    public SCRATCHOperation<List<FeaturedApp>> createFeaturedAppsOperation(String language) {
        return featuredAppsConnector.getFeaturedApps(path, language);
    }
}
