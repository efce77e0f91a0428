/*
 * Delivers a KillSwitchService by resolving an ApplicationServiceFactory provider and passing the
 * factory to the module, with a non-null check on the way out.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies KillSwitchService by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideKillSwitchServiceFactory implements Provider<KillSwitchService> {
  /**
   * Kept as a provider rather than a factory instance, so resolution is deferred to each get()
   * call.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideKillSwitchServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Every invocation repeats both the provider lookup and the module call. There is no memoised
   * value.
   */
  @Override
  public KillSwitchService get() {
    return provideKillSwitchService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideKillSwitchServiceFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideKillSwitchServiceFactory(factoryProvider);
  }

  /**
   * Fails with NullPointerException if the module returns null for the given factory. A non-null
   * service passes straight through.
   */
  public static KillSwitchService provideKillSwitchService(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideKillSwitchService(factory));
  }
}
