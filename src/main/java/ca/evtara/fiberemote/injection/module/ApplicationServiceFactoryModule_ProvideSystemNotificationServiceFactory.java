/*
 * Supplies a SystemNotificationDecorator to the injection graph. It takes ApplicationPreferences
 * from its injected provider and passes them to
 * ApplicationServiceFactoryModule.provideSystemNotificationService. Callers can either hold an
 * instance and call get(), or call the static provide method directly when they already have the
 * preferences. Both paths end in the same module call.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationDecorator;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideSystemNotificationServiceFactory implements Provider {
  /**
   * Read only inside get(), so building this provider does not fetch any preferences.
   */
  private final javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider;

  public ApplicationServiceFactoryModule_ProvideSystemNotificationServiceFactory(
      javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider) {
    this.applicationPreferencesProvider = applicationPreferencesProvider;
  }

  @Override
  public SystemNotificationDecorator get() {
    return provideSystemNotificationService(applicationPreferencesProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideSystemNotificationServiceFactory create(
      javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider) {
    return new ApplicationServiceFactoryModule_ProvideSystemNotificationServiceFactory(applicationPreferencesProvider);
  }

  public static SystemNotificationDecorator provideSystemNotificationService(
      ApplicationPreferences applicationPreferences) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null decorator never reaches a consumer.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideSystemNotificationService(applicationPreferences));
  }
}
