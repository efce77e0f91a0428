/*
 * Obtains a MetaDialogFactory by resolving an ApplicationServiceFactory provider at call time and
 * delegating to the module, with a null check on the result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies MetaDialogFactory by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideMetaDialogFactoryFactory implements Provider<MetaDialogFactory> {
  /**
   * Read only in get(). A null provider passed in would fail there, not at construction.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideMetaDialogFactoryFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Returns a result computed on demand with no stored copy, so every call reaches the module
   * again.
   */
  @Override
  public MetaDialogFactory get() {
    return provideMetaDialogFactory(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideMetaDialogFactoryFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideMetaDialogFactoryFactory(factoryProvider);
  }

  /**
   * Static helper shared with get(). It converts a null dialog factory from the module into a
   * NullPointerException.
   */
  public static MetaDialogFactory provideMetaDialogFactory(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideMetaDialogFactory(factory));
  }
}
