/*
 * Read-only view of a paired box: its external id, name, usn and one of three StbType kinds.
 */
package ca.evtara.fiberemote.mypairings;

public interface StbViewData {
    enum StbType {
        PVR,
        Remote,
        Unknow
    }

    String getExternalId();

    String getName();

    StbType getType();

    String getUsn();
}
