/*
 * Supplies a CompanionSdkConfigurator built by the ApplicationModule instance from
 * ApplicationPreferences. get() fetches the preferences from their provider on each call. It hands
 * them, with the module, to the static helper, which checks the result for null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.configuration.CompanionSdkConfigurator;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideCompanionSdkConfiguratorFactory implements Provider<CompanionSdkConfigurator> {

    private final ApplicationModule module;

    /**
     * Typed on the core ApplicationPreferences, the same type the preferences provider in this
     * package supplies.
     */
    private final javax.inject.Provider<ApplicationPreferences> coreApplicationPreferencesProvider;

    public ApplicationModule_ProvideCompanionSdkConfiguratorFactory(ApplicationModule module, javax.inject.Provider<ApplicationPreferences> coreApplicationPreferencesProvider) {
        this.module = module;
        this.coreApplicationPreferencesProvider = coreApplicationPreferencesProvider;
    }

    @Override
    public CompanionSdkConfigurator get() {
        // A new request to the module happens on every call; this class stores no configurator.
        return provideCompanionSdkConfigurator(  this.module, this.coreApplicationPreferencesProvider.get() );
    }

    public static ApplicationModule_ProvideCompanionSdkConfiguratorFactory create(ApplicationModule module, javax.inject.Provider<ApplicationPreferences> coreApplicationPreferencesProvider) {
        return new ApplicationModule_ProvideCompanionSdkConfiguratorFactory(module, coreApplicationPreferencesProvider);
    }

    public static CompanionSdkConfigurator provideCompanionSdkConfigurator(ApplicationModule instance, ApplicationPreferences coreApplicationPreferences) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(instance.provideCompanionSdkConfigurator( coreApplicationPreferences));
    }
}
