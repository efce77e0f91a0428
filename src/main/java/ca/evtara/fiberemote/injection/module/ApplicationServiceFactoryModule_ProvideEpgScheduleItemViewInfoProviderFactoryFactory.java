/*
 * Provides EpgScheduleItemViewInfoProvider.Factory, the nested factory type, from an
 * ApplicationServiceFactory that the stored provider supplies on each get. The work is split: get
 * only resolves the dependency, and the static provide method does the module call and the null
 * check. Code that already holds the factory can call that method directly.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfoProvider;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideEpgScheduleItemViewInfoProviderFactoryFactory
    implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideEpgScheduleItemViewInfoProviderFactoryFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public EpgScheduleItemViewInfoProvider.Factory get() {
    // Nothing is memoized; repeated calls repeat both the lookup and the module call.
    return provideEpgScheduleItemViewInfoProviderFactory(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideEpgScheduleItemViewInfoProviderFactoryFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideEpgScheduleItemViewInfoProviderFactoryFactory(
        factoryProvider);
  }

  public static EpgScheduleItemViewInfoProvider.Factory provideEpgScheduleItemViewInfoProviderFactory(
      ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideEpgScheduleItemViewInfoProviderFactory(factory));
  }
}
