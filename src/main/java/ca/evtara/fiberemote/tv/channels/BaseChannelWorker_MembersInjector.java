/*
 * Assigns a channel row provider and a mobile application state service straight into a
 * BaseChannelWorker's fields, with one static setter per field.
 */
package ca.evtara.fiberemote.tv.channels;

import ca.evtara.fiberemote.core.state.MobileApplicationStateService;

public final class BaseChannelWorker_MembersInjector {
  public static void injectChannelRowProvider(BaseChannelWorker instance,
      ChannelRowProvider channelRowProvider) {
    instance.channelRowProvider = channelRowProvider;
  }

  public static void injectMobileApplicationStateService(BaseChannelWorker instance,
      MobileApplicationStateService mobileApplicationStateService) {
    instance.mobileApplicationStateService = mobileApplicationStateService;
  }
}
