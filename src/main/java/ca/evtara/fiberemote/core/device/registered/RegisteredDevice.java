/*
 * Read-only view of one device registered to an account.
 */
package ca.evtara.fiberemote.core.device.registered;

public interface RegisteredDevice
{
    String name();

    String udid();
    
    boolean isStreaming();
    
    boolean isCurrentDevice();
}
