/*
 * Builds a FavoriteSettingsController from five separate services instead of a ControllerFactory.
 * get() resolves each of the five providers and passes the results, in the same order, to the
 * static provide method, which hands them to ControllerFactoryModule and rejects a null result.
 * The constructor and create() take the providers in that same order and only store them; no
 * service is resolved until get() runs, so building this class does not force any of the five
 * dependencies to exist yet.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsController;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each field keeps the provider itself, not a resolved service, so each get() can obtain fresh or
 * shared instances depending only on how each provider is bound.
 */
public final class ControllerFactoryModule_ProvideFavoriteSettingsControllerFactory implements Provider {
    private final javax.inject.Provider<FilteredEpgChannelService> filteredEpgChannelServiceProvider;
    private final javax.inject.Provider<FavoriteService> favoriteServiceProvider;
    private final javax.inject.Provider<SCRATCHOperationQueue> scratchOperationQueueProvider;
    private final javax.inject.Provider<AccessibilityService> accessibilityServiceProvider;
    private final javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider;

    /**
     * Every parameter has a distinct type, so passing the providers in the wrong order fails to
     * compile instead of silently swapping services.
     */
    public ControllerFactoryModule_ProvideFavoriteSettingsControllerFactory(javax.inject.Provider<FilteredEpgChannelService> filteredEpgChannelServiceProvider, javax.inject.Provider<FavoriteService> favoriteServiceProvider, javax.inject.Provider<SCRATCHOperationQueue> scratchOperationQueueProvider, javax.inject.Provider<AccessibilityService> accessibilityServiceProvider, javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider) {
        this.filteredEpgChannelServiceProvider = filteredEpgChannelServiceProvider;
        this.favoriteServiceProvider = favoriteServiceProvider;
        this.scratchOperationQueueProvider = scratchOperationQueueProvider;
        this.accessibilityServiceProvider = accessibilityServiceProvider;
        this.applicationPreferencesProvider = applicationPreferencesProvider;
    }

    /**
     * Java evaluates the five provider calls left to right, so filtered channels are resolved
     * first and preferences last; a provider whose lookup throws stops the rest from being
     * resolved and no controller is built.
     */
    @Override
    public FavoriteSettingsController get() {
        return provideFavoriteSettingsController(filteredEpgChannelServiceProvider.get(), favoriteServiceProvider.get(), scratchOperationQueueProvider.get(), accessibilityServiceProvider.get(), applicationPreferencesProvider.get());
    }

    /**
     * Same argument order as the constructor; it only wraps the five providers and resolves none
     * of them.
     */
    public static ControllerFactoryModule_ProvideFavoriteSettingsControllerFactory create(javax.inject.Provider<FilteredEpgChannelService> filteredEpgChannelServiceProvider, javax.inject.Provider<FavoriteService> favoriteServiceProvider, javax.inject.Provider<SCRATCHOperationQueue> scratchOperationQueueProvider, javax.inject.Provider<AccessibilityService> accessibilityServiceProvider, javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider) {
        return new ControllerFactoryModule_ProvideFavoriteSettingsControllerFactory(filteredEpgChannelServiceProvider, favoriteServiceProvider, scratchOperationQueueProvider, accessibilityServiceProvider, applicationPreferencesProvider);
    }

    /**
     * All five services are forwarded unchanged to ControllerFactoryModule; if that call returns
     * null, checkNotNullFromProvides throws a NullPointerException instead of injecting null.
     */
    public static FavoriteSettingsController provideFavoriteSettingsController(FilteredEpgChannelService filteredEpgChannelService, FavoriteService favoriteService, SCRATCHOperationQueue scratchOperationQueue, AccessibilityService accessibilityService, ApplicationPreferences applicationPreferences) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideFavoriteSettingsController(filteredEpgChannelService, favoriteService, scratchOperationQueue, accessibilityService, applicationPreferences));
    }
}
