/*
 * Turns a javax.inject.Provider of PlatformSpecificImplementationsFactory into a Dagger Provider
 * of SCRATCHLocalNotificationScheduler. get() resolves the factory, then
 * provideLocalNotificationScheduler asks PlatformSpecificImplementationsFactoryModule for the
 * scheduler and refuses a null answer.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotificationScheduler;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PlatformSpecificImplementationsFactoryModule_ProvideLocalNotificationSchedulerFactory implements Provider<SCRATCHLocalNotificationScheduler> {

    /**
     * This provider is read on every get(), and the class keeps no reference to a resolved factory
     * or scheduler.
     */
    private final javax.inject.Provider<PlatformSpecificImplementationsFactory> factoryProvider;

    public PlatformSpecificImplementationsFactoryModule_ProvideLocalNotificationSchedulerFactory(javax.inject.Provider<PlatformSpecificImplementationsFactory> factoryProvider) {
        this.factoryProvider = factoryProvider;
    }

    @Override
    public SCRATCHLocalNotificationScheduler get() {
        return provideLocalNotificationScheduler(factoryProvider.get());
    }

    public static PlatformSpecificImplementationsFactoryModule_ProvideLocalNotificationSchedulerFactory create(javax.inject.Provider<PlatformSpecificImplementationsFactory> factoryProvider) {
        return new PlatformSpecificImplementationsFactoryModule_ProvideLocalNotificationSchedulerFactory(factoryProvider);
    }

    public static SCRATCHLocalNotificationScheduler provideLocalNotificationScheduler(PlatformSpecificImplementationsFactory factory) {
        // This method is public and static, so a caller already holding a factory can bypass
        // get(). The null check applies on both paths.
        return Preconditions.checkNotNullFromProvides(PlatformSpecificImplementationsFactoryModule.provideLocalNotificationScheduler(factory));
    }
}
