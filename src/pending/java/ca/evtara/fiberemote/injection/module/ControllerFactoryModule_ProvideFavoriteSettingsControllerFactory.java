package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsController;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideFavoriteSettingsControllerFactory implements Provider {
    /**
     * All five dependencies are passed straight through, in the same order, to the module method.
     * It does not go through ControllerFactory. A null result throws NullPointerException.
     */
    public static FavoriteSettingsController provideFavoriteSettingsController(FilteredEpgChannelService filteredEpgChannelService, FavoriteService favoriteService, SCRATCHOperationQueue scratchOperationQueue, AccessibilityService accessibilityService, ApplicationPreferences applicationPreferences) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideFavoriteSettingsController(filteredEpgChannelService, favoriteService, scratchOperationQueue, accessibilityService, applicationPreferences));
    }
}
