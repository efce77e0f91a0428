/*
 * Binds PersonalizedRecommendationsSettingsController in the injection graph: get() resolves a
 * ControllerFactory from its provider and hands it to the static provide method, which delegates
 * to ControllerFactoryModule and rejects a null controller.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.settings.PersonalizedRecommendationsSettingsController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvidePersonalizedRecommendationsSettingsControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvidePersonalizedRecommendationsSettingsControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * Each call resolves the provider again; this class stores only the provider, never the
     * controller it produces, so repeated calls may yield different instances.
     */
    @Override
    public PersonalizedRecommendationsSettingsController get() {
        return providePersonalizedRecommendationsSettingsController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvidePersonalizedRecommendationsSettingsControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvidePersonalizedRecommendationsSettingsControllerFactory(controllerFactoryProvider);
    }

    /**
     * Callable directly with a factory; a null result from the module method is turned into a
     * NullPointerException by checkNotNullFromProvides rather than passed on.
     */
    public static PersonalizedRecommendationsSettingsController providePersonalizedRecommendationsSettingsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.providePersonalizedRecommendationsSettingsController(controllerFactory));
    }
}
