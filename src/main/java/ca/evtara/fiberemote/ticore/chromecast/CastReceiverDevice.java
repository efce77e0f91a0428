/*
 * Read-only view of a receiver device's id, version, friendly name and model.
 */
package ca.evtara.fiberemote.ticore.chromecast;

public interface CastReceiverDevice {

    String getDeviceId();

    String getDeviceVersion();

    String getFriendlyName();

    String getModelName();

}
