/*
 * Supplies FonsePanelPinSettings built by ApplicationModule's static provideFonsePanelPinSettings
 * from the application preferences and a CryptoFactory. Both come from providers stored at
 * construction and resolved on every get call, and this class caches nothing.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.configuration.FonsePanelPinSettings;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideFonsePanelPinSettingsFactory implements Provider {
    private final javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider;
    private final javax.inject.Provider<CryptoFactory> cryptoFactoryProvider;

    public ApplicationModule_ProvideFonsePanelPinSettingsFactory(javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider, javax.inject.Provider<CryptoFactory> cryptoFactoryProvider) {
        this.applicationPreferencesProvider = applicationPreferencesProvider;
        this.cryptoFactoryProvider = cryptoFactoryProvider;
    }

    @Override
    public FonsePanelPinSettings get() {
        // Preferences are fetched before the crypto factory, because Java evaluates arguments left
        // to right. If either provider throws, the module method is never reached.
        return provideFonsePanelPinSettings(applicationPreferencesProvider.get(), cryptoFactoryProvider.get());
    }

    public static ApplicationModule_ProvideFonsePanelPinSettingsFactory create(javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider, javax.inject.Provider<CryptoFactory> cryptoFactoryProvider) {
        return new ApplicationModule_ProvideFonsePanelPinSettingsFactory(applicationPreferencesProvider, cryptoFactoryProvider);
    }

    public static FonsePanelPinSettings provideFonsePanelPinSettings(ApplicationPreferences applicationPreferences, CryptoFactory cryptoFactory) {
        // Throws NullPointerException when the module returns null settings, so injected code can
        // rely on a non-null value.
        return Preconditions.checkNotNullFromProvides(ApplicationModule.provideFonsePanelPinSettings(applicationPreferences, cryptoFactory));
    }
}
