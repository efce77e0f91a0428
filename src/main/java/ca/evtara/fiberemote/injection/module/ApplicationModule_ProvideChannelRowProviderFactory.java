/*
 * Supplies a ChannelRowProvider derived from ApplicationPreferences through a static
 * ApplicationModule method; no module instance is needed.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.tv.channels.ChannelRowProvider;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideChannelRowProviderFactory implements Provider<ChannelRowProvider> {

    /**
     * The preferences are requested from this provider on each get(), not captured at
     * construction.
     */
    private final javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider;

    public ApplicationModule_ProvideChannelRowProviderFactory(javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider) {
        this.applicationPreferencesProvider = applicationPreferencesProvider;
    }

    @Override
    public ChannelRowProvider get() {
        // Preferences are resolved before the helper runs.
        return provideChannelRowProvider(  this.applicationPreferencesProvider.get() );
    }

    public static ApplicationModule_ProvideChannelRowProviderFactory create(javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider) {
        return new ApplicationModule_ProvideChannelRowProviderFactory(applicationPreferencesProvider);
    }

    /**
     * The static form lets a caller build a ChannelRowProvider from preferences it already holds;
     * a null result throws NullPointerException.
     */
    public static ChannelRowProvider provideChannelRowProvider(ApplicationPreferences instance) {
        return Preconditions.checkNotNullFromProvides(ApplicationModule.provideChannelRowProvider( instance));
    }
}
