/*
 * Resolves the AuthenticationPromptManager binding: get pulls an ApplicationServiceFactory from
 * the stored provider and routes it through the static provide method, which calls
 * ApplicationServiceFactoryModule and rejects a null result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideAuthenticationPromptManagerFactory
    implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideAuthenticationPromptManagerFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public AuthenticationPromptManager get() {
    return provideAuthenticationPromptManager(factoryProvider.get());
  }

  /**
   * This is the static entry point for wiring and only stores the provider, so the
   * ApplicationServiceFactory is not requested until the first get.
   */
  public static ApplicationServiceFactoryModule_ProvideAuthenticationPromptManagerFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideAuthenticationPromptManagerFactory(
        factoryProvider);
  }

  public static AuthenticationPromptManager provideAuthenticationPromptManager(
      ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideAuthenticationPromptManager(factory));
  }
}
