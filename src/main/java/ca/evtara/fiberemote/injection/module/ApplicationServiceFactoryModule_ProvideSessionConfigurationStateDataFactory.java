/*
 * Supplies an observable of SCRATCHStateData wrapping SessionConfiguration by passing the
 * ApplicationServiceFactory from the injected provider to
 * ApplicationServiceFactoryModule.provideSessionConfigurationStateData.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideSessionConfigurationStateDataFactory implements Provider<SCRATCHObservable<SCRATCHStateData<SessionConfiguration>>> {
  /**
   * Held as received and queried only inside get.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideSessionConfigurationStateDataFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> get() {
    // Hands back the observable itself; this class neither subscribes to it nor caches it, so each
    // call repeats the factory lookup and module call.
    return provideSessionConfigurationStateData(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideSessionConfigurationStateDataFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideSessionConfigurationStateDataFactory(factoryProvider);
  }

  public static SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> provideSessionConfigurationStateData(ApplicationServiceFactory factory) {
    // The null check covers only the returned observable reference, not the state data or
    // configuration it carries; a null observable raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideSessionConfigurationStateData(factory));
  }
}
