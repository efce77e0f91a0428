/*
 * Assigns the pairing fragment's two package-private injected fields, its pairings controller and
 * its network state service, with one static method per field.
 */
package ca.evtara.fiberemote.settings;

import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.mypairings.MyPairingsController;

public final class SettingsPairingFragment_MembersInjector {
    public static void injectController(SettingsPairingFragment instance, MyPairingsController controller) {
        instance.controller = controller;
    }

    public static void injectNetworkStateService(SettingsPairingFragment instance, NetworkStateService networkStateService) {
        instance.networkStateService = networkStateService;
    }
}
