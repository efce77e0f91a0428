/*
 * Supplies an AppUpdateInstallationProvider built by the ApplicationModule from a
 * PlatformSpecificImplementationsFactory. The factory is fetched from its provider only when get()
 * runs, not at construction, so constructing this provider does not itself request the factory.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.platformapps.AppUpdateInstallationProvider;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideAppUpdateInstallationProviderFactory implements Provider<AppUpdateInstallationProvider> {

      private final ApplicationModule module;

      /**
       * Typed on the general PlatformSpecificImplementationsFactory, not the Android one, so any
       * binding of that type satisfies it.
       */
      private final javax.inject.Provider<PlatformSpecificImplementationsFactory> implementationsFactoryProvider;

      public ApplicationModule_ProvideAppUpdateInstallationProviderFactory(ApplicationModule module, javax.inject.Provider<PlatformSpecificImplementationsFactory> implementationsFactoryProvider) {
          this.module = module;
          this.implementationsFactoryProvider = implementationsFactoryProvider;
      }

      @Override
      public AppUpdateInstallationProvider get() {
          return provideAppUpdateInstallationProvider(  this.module, this.implementationsFactoryProvider.get() );
      }

      public static AppUpdateInstallationProvider provideAppUpdateInstallationProvider(ApplicationModule instance, PlatformSpecificImplementationsFactory implementationsFactory) {
          // A null from the module raises NullPointerException here.
          return Preconditions.checkNotNullFromProvides(instance.provideAppUpdateInstallationProvider( implementationsFactory));
      }
  }
