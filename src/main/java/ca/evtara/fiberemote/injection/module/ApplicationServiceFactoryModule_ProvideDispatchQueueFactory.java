/*
 * Exposes the SCRATCHDispatchQueue binding, fetching the ApplicationServiceFactory lazily and
 * delegating to ApplicationServiceFactoryModule.provideDispatchQueue.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideDispatchQueueFactory
    implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideDispatchQueueFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public SCRATCHDispatchQueue get() {
    // Each get triggers a fresh provider lookup and module call; whether the returned queue is
    // shared is decided by the module, not by this class.
    return provideDispatchQueue(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideDispatchQueueFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideDispatchQueueFactory(factoryProvider);
  }

  public static SCRATCHDispatchQueue provideDispatchQueue(ApplicationServiceFactory factory) {
    // This throws NullPointerException instead of handing out a null queue.
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideDispatchQueue(factory));
  }
}
