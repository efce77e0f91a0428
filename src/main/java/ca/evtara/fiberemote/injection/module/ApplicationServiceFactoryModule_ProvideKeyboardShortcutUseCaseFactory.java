/*
 * Builds a KeyboardShortcutUseCase from an ApplicationServiceFactory that is looked up through a
 * provider at call time. It throws instead of returning null when the module yields nothing.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies KeyboardShortcutUseCase by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideKeyboardShortcutUseCaseFactory implements Provider<KeyboardShortcutUseCase> {
  /**
   * Only read inside get(). Whether the same factory comes back each time depends on this
   * provider, not on this class.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideKeyboardShortcutUseCaseFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Returns whatever the module method creates for the current factory. No instance is kept
   * between calls.
   */
  @Override
  public KeyboardShortcutUseCase get() {
    return provideKeyboardShortcutUseCase(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideKeyboardShortcutUseCaseFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideKeyboardShortcutUseCaseFactory(factoryProvider);
  }

  /**
   * Static, so it works with a factory supplied directly. checkNotNullFromProvides turns a null
   * from the module into a NullPointerException.
   */
  public static KeyboardShortcutUseCase provideKeyboardShortcutUseCase(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideKeyboardShortcutUseCase(factory));
  }
}
