/*
 * Supplies the MobileCollapsedMediaPlayerDecorator by resolving an ApplicationServiceFactory on
 * each get() and handing it to the static module method. A null result is rejected. No module
 * instance is stored because the module method is static.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.media.player.decorator.MobileCollapsedMediaPlayerDecorator;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidesMobileCollapsedMediaPlayerDecoratorFactory
    implements Provider<MobileCollapsedMediaPlayerDecorator> {
  private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

  public ApplicationModule_ProvidesMobileCollapsedMediaPlayerDecoratorFactory(javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
    this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
  }

  @Override
  public MobileCollapsedMediaPlayerDecorator get() {
    // Delegates to the static helper, so the injector and direct callers share one path and one
    // null check.
    return providesMobileCollapsedMediaPlayerDecorator(applicationServiceFactoryProvider.get());
  }

  public static ApplicationModule_ProvidesMobileCollapsedMediaPlayerDecoratorFactory create(javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
    return new ApplicationModule_ProvidesMobileCollapsedMediaPlayerDecoratorFactory(applicationServiceFactoryProvider);
  }

  public static MobileCollapsedMediaPlayerDecorator providesMobileCollapsedMediaPlayerDecorator(
      ApplicationServiceFactory applicationServiceFactory) {
    // NullPointerException if the module returns null, so the decorator is never injected as null.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.providesMobileCollapsedMediaPlayerDecorator(applicationServiceFactory));
  }
}
