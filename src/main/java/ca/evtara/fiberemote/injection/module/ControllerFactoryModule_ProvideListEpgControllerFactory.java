/*
 * Binds ListEpgController in the injection graph: get() resolves a ControllerFactory through the
 * injected provider and forwards it to the static provide method, which delegates to
 * ControllerFactoryModule and rejects null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.epg.ListEpgController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideListEpgControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideListEpgControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * Each call resolves the provider again; whether the same factory comes back depends on that
     * provider's binding.
     */
    @Override
    public ListEpgController get() {
        return provideListEpgController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideListEpgControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideListEpgControllerFactory(controllerFactoryProvider);
    }

    /**
     * Static so it can run without this class; a null controller from the module method turns into
     * a NullPointerException.
     */
    public static ListEpgController provideListEpgController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideListEpgController(controllerFactory));
    }
}
