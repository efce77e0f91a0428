/*
 * Builds a SearchButtonController from an observable of SessionConfiguration instead of a
 * ControllerFactory: get() resolves the observable provider and passes the observable to the
 * static provide method, which calls ControllerFactoryModule and rejects a null result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.tv.view.searchorbs.SearchButtonController;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideSearchOrbsControllerFactory implements Provider {
  /**
   * Holds a provider of the observable itself, so the module method receives the stream rather
   * than one current configuration value.
   */
  private final javax.inject.Provider<SCRATCHObservable<SessionConfiguration>> sessionConfigurationObservableProvider;

  public ControllerFactoryModule_ProvideSearchOrbsControllerFactory(javax.inject.Provider<SCRATCHObservable<SessionConfiguration>> sessionConfigurationObservableProvider) {
    this.sessionConfigurationObservableProvider = sessionConfigurationObservableProvider;
  }

  /**
   * Each call resolves the provider again; no controller is kept between calls.
   */
  @Override
  public SearchButtonController get() {
    return provideSearchOrbsController(sessionConfigurationObservableProvider.get());
  }

  public static ControllerFactoryModule_ProvideSearchOrbsControllerFactory create(javax.inject.Provider<SCRATCHObservable<SessionConfiguration>> sessionConfigurationObservableProvider) {
    return new ControllerFactoryModule_ProvideSearchOrbsControllerFactory(sessionConfigurationObservableProvider);
  }

  /**
   * A null from the module method makes checkNotNullFromProvides throw a NullPointerException
   * rather than inject null.
   */
  public static SearchButtonController provideSearchOrbsController(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
    return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideSearchOrbsController(sessionConfigurationObservable));
  }
}
