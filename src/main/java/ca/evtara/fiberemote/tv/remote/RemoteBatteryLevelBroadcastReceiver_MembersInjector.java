/*
 * Static member-injection helper that assigns the application preferences dependency directly to a
 * battery-level broadcast receiver's field.
 */
package ca.evtara.fiberemote.tv.remote;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

public final class RemoteBatteryLevelBroadcastReceiver_MembersInjector {
  public static void injectApplicationPreferences(RemoteBatteryLevelBroadcastReceiver instance,
      ApplicationPreferences applicationPreferences) {
    instance.applicationPreferences = applicationPreferences;
  }
}
