/*
 * Supplies a DateSettingsProvider from the ApplicationModule instance, with no other inputs.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.internal.settings.DateSettingsProvider;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideDateSettingsProviderFactory implements Provider<DateSettingsProvider> {

    /**
     * Fixed at construction; every get() uses this same module.
     */
    private final ApplicationModule module;

    public ApplicationModule_ProvideDateSettingsProviderFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public DateSettingsProvider get() {
        // Routes through the static helper so the null check lives in one place.
        return provideDateSettingsProvider(  this.module );
    }

    public static ApplicationModule_ProvideDateSettingsProviderFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideDateSettingsProviderFactory(module);
    }

    public static DateSettingsProvider provideDateSettingsProvider(ApplicationModule instance) {
        // NullPointerException is thrown when the module returns null.
        return Preconditions.checkNotNullFromProvides(instance.provideDateSettingsProvider());
    }
}
