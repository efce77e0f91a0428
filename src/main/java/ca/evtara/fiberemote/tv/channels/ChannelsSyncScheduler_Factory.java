/*
 * Builds ChannelsSyncScheduler objects for Dagger from five javax.inject providers, one kept for
 * each constructor argument. create only wraps the providers in a factory. get asks each provider
 * for a value and hands the results to newInstance, and newInstance is the only place that calls
 * the scheduler constructor. Four of the arguments are SCRATCHObservable streams rather than plain
 * values: a Boolean, the session configuration, the application state and an optional bootstrap
 * alert. The scheduler therefore receives sources it can subscribe to, not snapshots taken when it
 * is built.
 */
package ca.evtara.fiberemote.tv.channels;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.state.MobileApplicationState;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import dagger.internal.Provider;

/**
 * Implements the raw dagger.internal.Provider type, so the ChannelsSyncScheduler return type of
 * get is seen only when callers use this class directly.
 */
public final class ChannelsSyncScheduler_Factory implements Provider {
  private final javax.inject.Provider<ChannelRowProvider> channelRowProvider;

  private final javax.inject.Provider<SCRATCHObservable<Boolean>>
      isAndroidLauncherTvChannelEnabledProvider;

  private final javax.inject.Provider<SCRATCHObservable<SessionConfiguration>>
      sessionConfigurationProvider;

  private final javax.inject.Provider<SCRATCHObservable<MobileApplicationState>>
      mobileApplicationStateProvider;

  private final javax.inject.Provider<SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>>>
      bootstrapAlertInfoProvider;

  public ChannelsSyncScheduler_Factory(
      javax.inject.Provider<ChannelRowProvider> channelRowProvider,
      javax.inject.Provider<SCRATCHObservable<Boolean>> isAndroidLauncherTvChannelEnabledProvider,
      javax.inject.Provider<SCRATCHObservable<SessionConfiguration>> sessionConfigurationProvider,
      javax.inject.Provider<SCRATCHObservable<MobileApplicationState>>
          mobileApplicationStateProvider,
      javax.inject.Provider<SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>>>
          bootstrapAlertInfoProvider) {
    this.channelRowProvider = channelRowProvider;
    this.isAndroidLauncherTvChannelEnabledProvider = isAndroidLauncherTvChannelEnabledProvider;
    this.sessionConfigurationProvider = sessionConfigurationProvider;
    this.mobileApplicationStateProvider = mobileApplicationStateProvider;
    this.bootstrapAlertInfoProvider = bootstrapAlertInfoProvider;
  }

  /**
   * Resolves all five providers on every call, so whether scheduler dependencies are shared
   * depends on how the supplied providers are scoped, not on this factory. Java evaluates the
   * arguments left to right, in constructor order.
   */
  @Override
  public ChannelsSyncScheduler get() {
    return newInstance(
        channelRowProvider.get(),
        isAndroidLauncherTvChannelEnabledProvider.get(),
        sessionConfigurationProvider.get(),
        mobileApplicationStateProvider.get(),
        bootstrapAlertInfoProvider.get());
  }

  /**
   * Stores the providers without calling them, so no dependency is resolved until get runs.
   */
  public static ChannelsSyncScheduler_Factory create(
      javax.inject.Provider<ChannelRowProvider> channelRowProvider,
      javax.inject.Provider<SCRATCHObservable<Boolean>> isAndroidLauncherTvChannelEnabledProvider,
      javax.inject.Provider<SCRATCHObservable<SessionConfiguration>> sessionConfigurationProvider,
      javax.inject.Provider<SCRATCHObservable<MobileApplicationState>>
          mobileApplicationStateProvider,
      javax.inject.Provider<SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>>>
          bootstrapAlertInfoProvider) {
    return new ChannelsSyncScheduler_Factory(
        channelRowProvider,
        isAndroidLauncherTvChannelEnabledProvider,
        sessionConfigurationProvider,
        mobileApplicationStateProvider,
        bootstrapAlertInfoProvider);
  }

  /**
   * Parameters named with a Provider suffix already hold the observables themselves, not
   * javax.inject providers. Their order must match the ChannelsSyncScheduler constructor.
   */
  public static ChannelsSyncScheduler newInstance(
      ChannelRowProvider channelRowProvider,
      SCRATCHObservable<Boolean> isAndroidLauncherTvChannelEnabledProvider,
      SCRATCHObservable<SessionConfiguration> sessionConfigurationProvider,
      SCRATCHObservable<MobileApplicationState> mobileApplicationStateProvider,
      SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>> bootstrapAlertInfoProvider) {
    return new ChannelsSyncScheduler(
        channelRowProvider,
        isAndroidLauncherTvChannelEnabledProvider,
        sessionConfigurationProvider,
        mobileApplicationStateProvider,
        bootstrapAlertInfoProvider);
  }
}
