package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.configuration.FonsePanelPinSettings;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideFonsePanelPinSettingsFactory implements Provider {
    /**
     * Static path for callers that already hold both dependencies. A null result from the module
     * throws a NullPointerException instead of being returned.
     */
    public static FonsePanelPinSettings provideFonsePanelPinSettings(ApplicationPreferences applicationPreferences, CryptoFactory cryptoFactory) {
        return Preconditions.checkNotNullFromProvides(ApplicationModule.provideFonsePanelPinSettings(applicationPreferences, cryptoFactory));
    }
}
