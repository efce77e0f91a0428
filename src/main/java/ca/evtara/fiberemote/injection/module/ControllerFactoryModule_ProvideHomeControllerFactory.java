/*
 * Provides a HomeController for injection by resolving a ControllerFactory provider in get() and
 * passing the factory to the static provide method, which calls ControllerFactoryModule and checks
 * the controller for null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.home.HomeController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideHomeControllerFactory implements Provider {
  private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

  public ControllerFactoryModule_ProvideHomeControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
    this.controllerFactoryProvider = controllerFactoryProvider;
  }

  /**
   * No caching here: every call resolves the provider again and runs the module method once.
   */
  @Override
  public HomeController get() {
    return provideHomeController(controllerFactoryProvider.get());
  }

  public static ControllerFactoryModule_ProvideHomeControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
    return new ControllerFactoryModule_ProvideHomeControllerFactory(controllerFactoryProvider);
  }

  /**
   * Works without an instance; a null return from the module method ends in a
   * NullPointerException.
   */
  public static HomeController provideHomeController(ControllerFactory controllerFactory) {
    return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideHomeController(controllerFactory));
  }
}
