/*
 * Supplies ApplicationPreferences derived from a CoreInitializedEnvironment through a static
 * ApplicationModule method. Unlike most of its neighbours, this provider therefore holds no module
 * instance. get() obtains the environment from its provider and passes it straight to the static
 * helper.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.CoreInitializedEnvironment;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideApplicationPreferencesFactory implements Provider<ApplicationPreferences> {
      
      private final javax.inject.Provider<CoreInitializedEnvironment> initializedEnvironmentProvider;
    
      public ApplicationModule_ProvideApplicationPreferencesFactory(javax.inject.Provider<CoreInitializedEnvironment> initializedEnvironmentProvider) {
          this.initializedEnvironmentProvider = initializedEnvironmentProvider;
      }

      @Override
      public ApplicationPreferences get() {
          return provideApplicationPreferences( this.initializedEnvironmentProvider.get() );
      }

      /**
       * The parameter name differs from the field's, but it is the same environment provider that
       * the constructor stores.
       */
      public static ApplicationModule_ProvideApplicationPreferencesFactory create(javax.inject.Provider<CoreInitializedEnvironment> coreInitializedEnvironmentProvider) {
          return new ApplicationModule_ProvideApplicationPreferencesFactory(coreInitializedEnvironmentProvider);
      }

      public static ApplicationPreferences provideApplicationPreferences(CoreInitializedEnvironment instance) {
          // Rejects a null result with NullPointerException.
          return Preconditions.checkNotNullFromProvides(ApplicationModule.provideApplicationPreferences( instance));
      }
  }
