/*
 * Wraps ApplicationServiceFactoryModule.provideAccessibilityService as a Dagger Provider that
 * fetches the factory from an injected provider on each get() and rejects a null result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideAccessibilityServiceFactory implements Provider<AccessibilityService> {
  /**
   * Kept as a provider so the factory is looked up per get() call rather than once when this
   * object is created.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideAccessibilityServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public AccessibilityService get() {
    // No caching: two calls may return different objects if the factory does.
    return provideAccessibilityService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideAccessibilityServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideAccessibilityServiceFactory(factoryProvider);
  }

  public static AccessibilityService provideAccessibilityService(ApplicationServiceFactory factory) {
    // A null accessibility service from the factory surfaces here as a NullPointerException,
    // before it reaches the injecting class.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideAccessibilityService(factory));
  }
}
