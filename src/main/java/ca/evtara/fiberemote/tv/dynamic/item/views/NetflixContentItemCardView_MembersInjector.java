/*
 * Assigns the given application state service straight into the card view's field, with no null
 * check on either argument.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import ca.evtara.fiberemote.core.state.MobileApplicationStateService;

public final class NetflixContentItemCardView_MembersInjector {
  public static void injectMobileApplicationStateService(NetflixContentItemCardView instance,
                                                         MobileApplicationStateService mobileApplicationStateService) {
    instance.mobileApplicationStateService = mobileApplicationStateService;
  }
}
