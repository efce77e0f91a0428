/*
 * Turns a ControllerFactory into a HistorySettingsController for injection: get() resolves the
 * factory provider and forwards the factory to the static provide method, which delegates to
 * ControllerFactoryModule and rejects a null controller.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.settings.HistorySettingsController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideHistorySettingsControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideHistorySettingsControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * Each call goes back to the provider; this class stores only that provider and never the
     * produced controller.
     */
    @Override
    public HistorySettingsController get() {
        return provideHistorySettingsController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideHistorySettingsControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideHistorySettingsControllerFactory(controllerFactoryProvider);
    }

    /**
     * Directly callable with a factory; when the module method returns null,
     * checkNotNullFromProvides throws a NullPointerException rather than letting null through.
     */
    public static HistorySettingsController provideHistorySettingsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideHistorySettingsController(controllerFactory));
    }
}
