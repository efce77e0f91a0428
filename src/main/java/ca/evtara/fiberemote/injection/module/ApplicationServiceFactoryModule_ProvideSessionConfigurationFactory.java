/*
 * Supplies an observable of SessionConfiguration by handing the ApplicationServiceFactory from the
 * injected provider to ApplicationServiceFactoryModule.provideSessionConfiguration.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideSessionConfigurationFactory implements Provider<SCRATCHObservable<SessionConfiguration>> {
  /**
   * Stored as given; read only when get runs.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideSessionConfigurationFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public SCRATCHObservable<SessionConfiguration> get() {
    // Returns the observable object, not a current SessionConfiguration; each call fetches the
    // factory and reruns the module method, caching nothing.
    return provideSessionConfiguration(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideSessionConfigurationFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideSessionConfigurationFactory(factoryProvider);
  }

  public static SCRATCHObservable<SessionConfiguration> provideSessionConfiguration(ApplicationServiceFactory factory) {
    // Only the observable reference is null-checked, raising NullPointerException if it is null;
    // values it later emits are not checked here.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideSessionConfiguration(factory));
  }
}
