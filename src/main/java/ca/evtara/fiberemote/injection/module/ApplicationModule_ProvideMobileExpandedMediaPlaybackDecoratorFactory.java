/*
 * Supplies a MobileExpandedMediaPlaybackDecorator from ApplicationModule's static
 * provideMobileExpandedMediaPlaybackDecorator, given the ApplicationServiceFactory from its
 * provider. The module method is static, so this factory needs no module object, only the one
 * provider, which it resolves on every get.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideMobileExpandedMediaPlaybackDecoratorFactory implements Provider {
    private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

    public ApplicationModule_ProvideMobileExpandedMediaPlaybackDecoratorFactory(javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
    }

    @Override
    public MobileExpandedMediaPlaybackDecorator get() {
        // The provider is called before the module method, so a failure there prevents
        // construction.
        return provideMobileExpandedMediaPlaybackDecorator(applicationServiceFactoryProvider.get());
    }

    public static ApplicationModule_ProvideMobileExpandedMediaPlaybackDecoratorFactory create(javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        return new ApplicationModule_ProvideMobileExpandedMediaPlaybackDecoratorFactory(applicationServiceFactoryProvider);
    }

    public static MobileExpandedMediaPlaybackDecorator provideMobileExpandedMediaPlaybackDecorator(ApplicationServiceFactory applicationServiceFactory) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(ApplicationModule.provideMobileExpandedMediaPlaybackDecorator(applicationServiceFactory));
    }
}
