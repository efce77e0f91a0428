package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideWallClockLabelFactory implements Provider<MetaLabel> {
  /**
   * Uses the module instance, and rejects a null label with a NullPointerException.
   */
  public static MetaLabel provideWallClockLabel(ApplicationModule instance,
      ApplicationServiceFactory appServiceFactory) {
    return Preconditions.checkNotNullFromProvides(instance.provideWallClockLabel(appServiceFactory));
  }
}
