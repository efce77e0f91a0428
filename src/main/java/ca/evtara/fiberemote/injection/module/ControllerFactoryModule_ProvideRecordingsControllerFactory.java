/*
 * Supplies a RecordingsController to the injection graph: get() pulls a ControllerFactory from its
 * provider and hands it to the static provide method, which calls ControllerFactoryModule and
 * rejects a null result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.pvr.RecordingsController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideRecordingsControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideRecordingsControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * Holds no state besides the provider, so each call resolves it again and returns a controller
     * from the module method.
     */
    @Override
    public RecordingsController get() {
        return provideRecordingsController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideRecordingsControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideRecordingsControllerFactory(controllerFactoryProvider);
    }

    /**
     * Directly callable with a factory; a null from the module method becomes a
     * NullPointerException rather than an injected null.
     */
    public static RecordingsController provideRecordingsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideRecordingsController(controllerFactory));
    }
}
