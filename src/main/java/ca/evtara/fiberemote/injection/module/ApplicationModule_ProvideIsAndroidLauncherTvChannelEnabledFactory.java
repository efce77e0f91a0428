/*
 * Derives a SCRATCHObservable<Boolean> for the launcher TV channel setting by handing the session
 * configuration observable from its provider to ApplicationModule's static
 * provideIsAndroidLauncherTvChannelEnabled. The input is itself an observable, so the factory
 * passes the stream rather than a single configuration value.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideIsAndroidLauncherTvChannelEnabledFactory implements Provider {
    private final javax.inject.Provider<SCRATCHObservable<SessionConfiguration>> sessionConfigurationProvider;

    public ApplicationModule_ProvideIsAndroidLauncherTvChannelEnabledFactory(javax.inject.Provider<SCRATCHObservable<SessionConfiguration>> sessionConfigurationProvider) {
        this.sessionConfigurationProvider = sessionConfigurationProvider;
    }

    @Override
    public SCRATCHObservable<Boolean> get() {
        // A fresh call to the provider and the module method happens on every get.
        return provideIsAndroidLauncherTvChannelEnabled(sessionConfigurationProvider.get());
    }

    public static ApplicationModule_ProvideIsAndroidLauncherTvChannelEnabledFactory create(javax.inject.Provider<SCRATCHObservable<SessionConfiguration>> sessionConfigurationProvider) {
        return new ApplicationModule_ProvideIsAndroidLauncherTvChannelEnabledFactory(sessionConfigurationProvider);
    }

    public static SCRATCHObservable<Boolean> provideIsAndroidLauncherTvChannelEnabled(SCRATCHObservable<SessionConfiguration> sessionConfiguration) {
        // A null result from the module raises NullPointerException.
        return Preconditions.checkNotNullFromProvides(ApplicationModule.provideIsAndroidLauncherTvChannelEnabled(sessionConfiguration));
    }
}
