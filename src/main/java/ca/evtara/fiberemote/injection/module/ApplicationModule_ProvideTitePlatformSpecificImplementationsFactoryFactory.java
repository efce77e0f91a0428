/*
 * Supplies the TitePlatformSpecificImplementationsFactory from the stored module's instance method
 * and rejects null. It takes no other dependencies.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.ticore.TitePlatformSpecificImplementationsFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideTitePlatformSpecificImplementationsFactoryFactory
    implements Provider<TitePlatformSpecificImplementationsFactory> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideTitePlatformSpecificImplementationsFactoryFactory(
      ApplicationModule module) {
    this.module = module;
  }

  @Override
  public TitePlatformSpecificImplementationsFactory get() {
    // Calls the module again on every get(). Any single-instance behaviour must come from the
    // module or from a wrapper around this provider.
    return provideTitePlatformSpecificImplementationsFactory(module);
  }

  public static ApplicationModule_ProvideTitePlatformSpecificImplementationsFactoryFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvideTitePlatformSpecificImplementationsFactoryFactory(module);
  }

  public static TitePlatformSpecificImplementationsFactory provideTitePlatformSpecificImplementationsFactory(
      ApplicationModule instance) {
    // A null result throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideTitePlatformSpecificImplementationsFactory());
  }
}
