/*
 * Builds a NotificationItemDecorator from three injected inputs: the ApplicationServiceFactory, an
 * observable of SessionConfiguration, and a SystemNotificationDecorator. Each get call pulls a
 * value from all three providers and passes them in that order to
 * ApplicationServiceFactoryModule.provideNotificationItemDecorator, and a null result is rejected.
 * The providers are held as given and consulted lazily, so nothing is resolved at construction.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.tv.NotificationItemDecorator;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideNotificationItemDecoratorFactory implements Provider<NotificationItemDecorator> {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  /**
   * Yields the observable itself rather than a current SessionConfiguration value, so the module
   * method receives the stream.
   */
  private final javax.inject.Provider<SCRATCHObservable<SessionConfiguration>> sessionConfigurationProvider;

  private final javax.inject.Provider<SystemNotificationDecorator> systemNotificationDecoratorProvider;

  public ApplicationServiceFactoryModule_ProvideNotificationItemDecoratorFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider,
      javax.inject.Provider<SCRATCHObservable<SessionConfiguration>> sessionConfigurationProvider,
      javax.inject.Provider<SystemNotificationDecorator> systemNotificationDecoratorProvider) {
    this.factoryProvider = factoryProvider;
    this.sessionConfigurationProvider = sessionConfigurationProvider;
    this.systemNotificationDecoratorProvider = systemNotificationDecoratorProvider;
  }

  @Override
  public NotificationItemDecorator get() {
    // Java evaluates the arguments left to right, so the factory is fetched first, then the
    // session configuration, then the system notification decorator; a provider that throws stops
    // the call before the module method runs.
    return provideNotificationItemDecorator(factoryProvider.get(), sessionConfigurationProvider.get(), systemNotificationDecoratorProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideNotificationItemDecoratorFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider,
      javax.inject.Provider<SCRATCHObservable<SessionConfiguration>> sessionConfigurationProvider,
      javax.inject.Provider<SystemNotificationDecorator> systemNotificationDecoratorProvider) {
    // Keeps the three providers in the same order as the constructor; no provider is queried here.
    return new ApplicationServiceFactoryModule_ProvideNotificationItemDecoratorFactory(factoryProvider, sessionConfigurationProvider, systemNotificationDecoratorProvider);
  }

  public static NotificationItemDecorator provideNotificationItemDecorator(ApplicationServiceFactory factory,
      SCRATCHObservable<SessionConfiguration> sessionConfiguration, SystemNotificationDecorator systemNotificationDecorator) {
    // checkNotNullFromProvides raises NullPointerException on a null decorator.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideNotificationItemDecorator(factory, sessionConfiguration, systemNotificationDecorator));
  }
}
