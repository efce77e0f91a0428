/*
 * Exposes the admin panel binding as a Dagger Provider: get() asks the injected provider for the
 * ApplicationServiceFactory and passes it to the module method, whose result must not be null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideAdminPanelServiceFactory implements Provider<AdminPanelService> {
  /**
   * Resolved lazily, once per get() call, not when the provider is built.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideAdminPanelServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public AdminPanelService get() {
    // Each call repeats the lookup and the module call, so nothing is held between calls.
    return provideAdminPanelService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideAdminPanelServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideAdminPanelServiceFactory(factoryProvider);
  }

  public static AdminPanelService provideAdminPanelService(ApplicationServiceFactory factory) {
    // checkNotNullFromProvides turns a null from the module method into a NullPointerException
    // here.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideAdminPanelService(factory));
  }
}
