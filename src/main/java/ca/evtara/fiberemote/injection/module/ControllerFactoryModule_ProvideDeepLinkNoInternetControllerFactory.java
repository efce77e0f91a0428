/*
 * Binds DeepLinkNoInternetController in the injection graph by taking a ControllerFactory from its
 * provider on each get() and passing it through the static provide method, which delegates to
 * ControllerFactoryModule and checks the result for null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.deeplink.DeepLinkNoInternetController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideDeepLinkNoInternetControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideDeepLinkNoInternetControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * A fresh lookup on the provider happens per call, so any sharing of the factory depends on
     * that provider, not on this class.
     */
    @Override
    public DeepLinkNoInternetController get() {
        return provideDeepLinkNoInternetController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideDeepLinkNoInternetControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideDeepLinkNoInternetControllerFactory(controllerFactoryProvider);
    }

    /**
     * Callable directly with a factory; a null result from the module method is turned into a
     * NullPointerException.
     */
    public static DeepLinkNoInternetController provideDeepLinkNoInternetController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideDeepLinkNoInternetController(controllerFactory));
    }
}
