package ca.evtara.fiberemote.core.fonse.ws.connector;

/**
 * Subscriber id that the network subscriber-identification service returns for this device's
 * network; null when the network is not recognized.
 */
public interface NSIId {
    String getSubscriberId();
}
