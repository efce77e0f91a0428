/*
 * Supplies an Otto Bus from a static ApplicationModule method. The provider has no state, so
 * create returns one shared instance instead of a new object.
 */
package ca.evtara.fiberemote.injection.module;

import com.squareup.otto.Bus;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideEventBusFactory implements Provider<Bus> {

    @Override
    public Bus get() {
        return provideEventBus();
    }

    public static ApplicationModule_ProvideEventBusFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static Bus provideEventBus() {
        return Preconditions.checkNotNullFromProvides(ApplicationModule.provideEventBus());
    }

    /**
     * Holder idiom: the JVM builds INSTANCE once, on first access from create, without explicit
     * locking.
     */
    private static final class InstanceHolder {
        private static final ApplicationModule_ProvideEventBusFactory INSTANCE = new ApplicationModule_ProvideEventBusFactory();
    }
}
