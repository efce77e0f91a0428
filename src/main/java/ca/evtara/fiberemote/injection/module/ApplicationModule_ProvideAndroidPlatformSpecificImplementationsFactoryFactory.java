/*
 * Supplies an AndroidPlatformSpecificImplementationsFactory by asking the ApplicationModule for it
 * on each get().
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.AndroidPlatformSpecificImplementationsFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideAndroidPlatformSpecificImplementationsFactoryFactory implements Provider<AndroidPlatformSpecificImplementationsFactory> {

    /**
     * The only state; it is final, so a provider stays tied to the module it was created with.
     */
    private final ApplicationModule module;

    public ApplicationModule_ProvideAndroidPlatformSpecificImplementationsFactoryFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public AndroidPlatformSpecificImplementationsFactory get() {
        // Goes through the static helper, so one null check covers both this path and callers that
        // use the static method directly.
        return provideAndroidPlatformSpecificImplementationsFactory(  this.module );
    }

    public static ApplicationModule_ProvideAndroidPlatformSpecificImplementationsFactoryFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideAndroidPlatformSpecificImplementationsFactoryFactory(module);
    }

    public static AndroidPlatformSpecificImplementationsFactory provideAndroidPlatformSpecificImplementationsFactory(ApplicationModule instance) {
        // Throws NullPointerException when the module returns null.
        return Preconditions.checkNotNullFromProvides(instance.provideAndroidPlatformSpecificImplementationsFactory());
    }
}
