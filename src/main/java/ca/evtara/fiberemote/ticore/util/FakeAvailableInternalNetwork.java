package ca.evtara.fiberemote.ticore.util;

/**
 * Same constants as AvailableInternalNetwork, but with no network names or keys.
 */
public enum FakeAvailableInternalNetwork {

    /**
     * The device is not connected to a 'Bell Internal' network
     */
    NONE,

    /**
     * The device is connected to a 'Bell Internal' VLAN network
     */
    BELL_INTERNAL_VLAN

}
