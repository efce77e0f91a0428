/*
 * Supplies the ServerTimeMonitor by handing the ApplicationServiceFactory from the injected
 * provider to ApplicationServiceFactoryModule.provideServerTimeMonitor.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.time.ServerTimeMonitor;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideServerTimeMonitorFactory implements Provider<ServerTimeMonitor> {
  /**
   * Read lazily; construction alone resolves nothing.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideServerTimeMonitorFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ServerTimeMonitor get() {
    // Fetches the factory and calls the module method again on every call; no monitor is held
    // here.
    return provideServerTimeMonitor(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideServerTimeMonitorFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    // Static route to an instance; equivalent to calling the constructor.
    return new ApplicationServiceFactoryModule_ProvideServerTimeMonitorFactory(factoryProvider);
  }

  public static ServerTimeMonitor provideServerTimeMonitor(ApplicationServiceFactory factory) {
    // A null monitor from the module method triggers NullPointerException.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideServerTimeMonitor(factory));
  }
}
