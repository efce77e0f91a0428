/*
 * Provides DownloadsController to the injection graph by resolving a ControllerFactory provider in
 * get() and passing the factory to the static provide method, which delegates to
 * ControllerFactoryModule and rejects null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideDownloadsControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideDownloadsControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * Holds no state besides the provider, so repeated calls each go back to the provider and the
     * module method.
     */
    @Override
    public DownloadsController get() {
        return provideDownloadsController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideDownloadsControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideDownloadsControllerFactory(controllerFactoryProvider);
    }

    /**
     * Directly callable with a factory; a null from the module method becomes a
     * NullPointerException rather than an injected null.
     */
    public static DownloadsController provideDownloadsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideDownloadsController(controllerFactory));
    }
}
