/*
 * Supplies AuthenticationService instances from the ApplicationServiceFactory held by an injected
 * provider, delegating the lookup to ApplicationServiceFactoryModule and guarding against a null
 * result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideAuthenticationServiceFactory
    implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideAuthenticationServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public AuthenticationService get() {
    return provideAuthenticationService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideAuthenticationServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideAuthenticationServiceFactory(factoryProvider);
  }

  /**
   * A caller that already holds the ApplicationServiceFactory can use this directly. It runs the
   * same module call and null check as get, so both paths fail the same way, with
   * NullPointerException, if the module yields null.
   */
  public static AuthenticationService provideAuthenticationService(
      ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideAuthenticationService(factory));
  }
}
