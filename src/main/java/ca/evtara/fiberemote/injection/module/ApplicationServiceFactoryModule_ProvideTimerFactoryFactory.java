/*
 * Supplies a SCRATCHTimerFactory by taking an ApplicationServiceFactory from its provider and
 * handing it to ApplicationServiceFactoryModule.provideTimerFactory. get() and the static
 * provideTimerFactory share that one path, and create only wraps the constructor.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideTimerFactoryFactory implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideTimerFactoryFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public SCRATCHTimerFactory get() {
    // Nothing is cached here, so each get() fetches the factory again and runs the module method
    // again.
    return provideTimerFactory(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideTimerFactoryFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideTimerFactoryFactory(factoryProvider);
  }

  public static SCRATCHTimerFactory provideTimerFactory(ApplicationServiceFactory factory) {
    // A null from the module method becomes a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideTimerFactory(factory));
  }
}
