/*
 * Supplies the SCRATCHOperationQueue by handing an ApplicationServiceFactory from the injected
 * provider to ApplicationServiceFactoryModule.provideOperationQueue.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideOperationQueueFactory implements Provider<SCRATCHOperationQueue> {
  /**
   * Source of the factory; consulted on each get call, never at construction.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideOperationQueueFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public SCRATCHOperationQueue get() {
    // A new factory lookup and module call happen per call; whether one queue is shared depends on
    // the module method and the provider's scoping.
    return provideOperationQueue(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideOperationQueueFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideOperationQueueFactory(factoryProvider);
  }

  public static SCRATCHOperationQueue provideOperationQueue(ApplicationServiceFactory factory) {
    // Fails with NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideOperationQueue(factory));
  }
}
