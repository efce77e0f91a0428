/*
 * Supplies a PlatformSpecificImplementationsFactory by asking the stored module on each get(),
 * with a null check on what the module returns.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidePlatformSpecificImplementationsFactoryFactory
    implements Provider<PlatformSpecificImplementationsFactory> {
  /**
   * Module whose instance method builds the result; every get() calls this same module.
   */
  private final ApplicationModule module;

  public ApplicationModule_ProvidePlatformSpecificImplementationsFactoryFactory(
      ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PlatformSpecificImplementationsFactory get() {
    return providePlatformSpecificImplementationsFactory(module);
  }

  public static ApplicationModule_ProvidePlatformSpecificImplementationsFactoryFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvidePlatformSpecificImplementationsFactoryFactory(module);
  }

  public static PlatformSpecificImplementationsFactory providePlatformSpecificImplementationsFactory(
      ApplicationModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a
    // missing implementation fails here and not at a later use.
    return Preconditions.checkNotNullFromProvides(instance.providePlatformSpecificImplementationsFactory());
  }
}
