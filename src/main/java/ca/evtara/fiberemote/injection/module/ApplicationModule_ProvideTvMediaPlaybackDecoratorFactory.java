/*
 * Supplies the TvMediaPlaybackDecorator by resolving an ApplicationServiceFactory and calling the
 * static module method with it. There is no module field because that method is static.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.watchon.device.tv.TvMediaPlaybackDecorator;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideTvMediaPlaybackDecoratorFactory implements Provider<TvMediaPlaybackDecorator> {
  private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

  public ApplicationModule_ProvideTvMediaPlaybackDecoratorFactory(javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
    this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
  }

  @Override
  public TvMediaPlaybackDecorator get() {
    // Resolves the dependency at call time and calls the module again on every get().
    return provideTvMediaPlaybackDecorator(applicationServiceFactoryProvider.get());
  }

  public static ApplicationModule_ProvideTvMediaPlaybackDecoratorFactory create(javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
    return new ApplicationModule_ProvideTvMediaPlaybackDecoratorFactory(applicationServiceFactoryProvider);
  }

  public static TvMediaPlaybackDecorator provideTvMediaPlaybackDecorator(
      ApplicationServiceFactory applicationServiceFactory) {
    // A null decorator throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.provideTvMediaPlaybackDecorator(applicationServiceFactory));
  }
}
