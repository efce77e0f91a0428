/*
 * Supplies a MetaLabel through the module's wall clock label method. get() resolves the
 * ApplicationServiceFactory and passes it to the module's instance method, rejecting null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideWallClockLabelFactory implements Provider<MetaLabel> {
  private final ApplicationModule module;
  private final javax.inject.Provider<ApplicationServiceFactory> appServiceFactoryProvider;

  public ApplicationModule_ProvideWallClockLabelFactory(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> appServiceFactoryProvider) {
    this.module = module;
    this.appServiceFactoryProvider = appServiceFactoryProvider;
  }

  @Override
  public MetaLabel get() {
    // The service factory is looked up on each call and the module builds the label from it;
    // nothing is kept between calls.
    return provideWallClockLabel(module, appServiceFactoryProvider.get());
  }

  public static ApplicationModule_ProvideWallClockLabelFactory create(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> appServiceFactoryProvider) {
    return new ApplicationModule_ProvideWallClockLabelFactory(module, appServiceFactoryProvider);
  }

  public static MetaLabel provideWallClockLabel(ApplicationModule instance,
      ApplicationServiceFactory appServiceFactory) {
    // NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideWallClockLabel(appServiceFactory));
  }
}
