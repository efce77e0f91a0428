/*
 * Supplies a FeaturedProgramFetcher to the Dagger object graph. It takes seven dependencies, each
 * from its own provider, and passes them to ApplicationModule's static
 * provideFeaturedProgramFetcher. The constructor and create only store the providers, so nothing
 * is resolved until get runs. Each get call asks every provider again and calls the module method
 * again, so whether the fetcher is shared depends on the providers and scoping outside this class.
 * The static method can also be called directly with ready-made arguments.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.vod.entity.VodPlatformProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.tv.channels.ChannelAssetSizes;
import ca.evtara.fiberemote.tv.channels.fetchers.FeaturedProgramFetcher;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideFeaturedProgramFetcherFactory implements Provider {
    /**
     * There is one provider per argument of the module method. They are held, not called, so
     * building this factory constructs none of the services.
     */
    private final javax.inject.Provider<ArtworkService> artworkServiceProvider;
    private final javax.inject.Provider<VodProvidersService> vodProvidersServiceProvider;
    private final javax.inject.Provider<ChannelAssetSizes> channelAssetSizesProvider;
    private final javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider;
    private final javax.inject.Provider<AuthenticationService> authenticationServiceProvider;
    private final javax.inject.Provider<LocaleService> localeServiceProvider;
    private final javax.inject.Provider<VodPlatformProvider> vodPlatformProvider;

    /**
     * The providers are stored in the same order the module method takes its arguments, and none
     * is invoked here.
     */
    public ApplicationModule_ProvideFeaturedProgramFetcherFactory(javax.inject.Provider<ArtworkService> artworkServiceProvider, javax.inject.Provider<VodProvidersService> vodProvidersServiceProvider, javax.inject.Provider<ChannelAssetSizes> channelAssetSizesProvider, javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider, javax.inject.Provider<AuthenticationService> authenticationServiceProvider, javax.inject.Provider<LocaleService> localeServiceProvider, javax.inject.Provider<VodPlatformProvider> vodPlatformProvider) {
        this.artworkServiceProvider = artworkServiceProvider;
        this.vodProvidersServiceProvider = vodProvidersServiceProvider;
        this.channelAssetSizesProvider = channelAssetSizesProvider;
        this.applicationPreferencesProvider = applicationPreferencesProvider;
        this.authenticationServiceProvider = authenticationServiceProvider;
        this.localeServiceProvider = localeServiceProvider;
        this.vodPlatformProvider = vodPlatformProvider;
    }

    @Override
    public FeaturedProgramFetcher get() {
        // The seven providers are resolved left to right, in argument order, before delegating. A
        // provider that throws stops the call before the module method runs.
        return provideFeaturedProgramFetcher(artworkServiceProvider.get(), vodProvidersServiceProvider.get(), channelAssetSizesProvider.get(), applicationPreferencesProvider.get(), authenticationServiceProvider.get(), localeServiceProvider.get(), vodPlatformProvider.get());
    }

    /**
     * Static counterpart of the constructor, taking the providers in the same order.
     */
    public static ApplicationModule_ProvideFeaturedProgramFetcherFactory create(javax.inject.Provider<ArtworkService> artworkServiceProvider, javax.inject.Provider<VodProvidersService> vodProvidersServiceProvider, javax.inject.Provider<ChannelAssetSizes> channelAssetSizesProvider, javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider, javax.inject.Provider<AuthenticationService> authenticationServiceProvider, javax.inject.Provider<LocaleService> localeServiceProvider, javax.inject.Provider<VodPlatformProvider> vodPlatformProvider) {
        return new ApplicationModule_ProvideFeaturedProgramFetcherFactory(artworkServiceProvider, vodProvidersServiceProvider, channelAssetSizesProvider, applicationPreferencesProvider, authenticationServiceProvider, localeServiceProvider, vodPlatformProvider);
    }

    public static FeaturedProgramFetcher provideFeaturedProgramFetcher(ArtworkService artworkService, VodProvidersService vodProvidersService, ChannelAssetSizes channelAssetSizes, ApplicationPreferences applicationPreferences, AuthenticationService authenticationService, LocaleService localeService, VodPlatformProvider vodPlatformProvider) {
        // checkNotNullFromProvides passes a non-null fetcher through and throws
        // NullPointerException if the module method returned null, so callers never receive null.
        return Preconditions.checkNotNullFromProvides(ApplicationModule.provideFeaturedProgramFetcher(artworkService, vodProvidersService, channelAssetSizes, applicationPreferences, authenticationService, localeService, vodPlatformProvider));
    }
}
