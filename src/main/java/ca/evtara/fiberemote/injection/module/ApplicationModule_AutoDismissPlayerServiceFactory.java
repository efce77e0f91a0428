/*
 * Supplies AutoDismissPlayerService to the graph. get() pulls an ApplicationServiceFactory from
 * the held provider and passes it to the static helper. The helper delegates to ApplicationModule
 * and rejects a null result through Preconditions.checkNotNullFromProvides.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_AutoDismissPlayerServiceFactory implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

  public ApplicationModule_AutoDismissPlayerServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
    this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
  }

  @Override
  public AutoDismissPlayerService get() {
    // Asks the provider for the service factory on every get(), so the result follows whatever
    // that provider returns at the time.
    return autoDismissPlayerService(applicationServiceFactoryProvider.get());
  }

  public static ApplicationModule_AutoDismissPlayerServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
    return new ApplicationModule_AutoDismissPlayerServiceFactory(applicationServiceFactoryProvider);
  }

  public static AutoDismissPlayerService autoDismissPlayerService(
      ApplicationServiceFactory applicationServiceFactory) {
    // A null return from the module method throws here rather than reaching the dependent.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.autoDismissPlayerService(applicationServiceFactory));
  }
}
