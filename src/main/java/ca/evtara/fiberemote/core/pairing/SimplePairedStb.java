/*
 * Read-only view of a paired set-top box made of three string identifiers.
 */
package ca.evtara.fiberemote.core.pairing;

public interface SimplePairedStb
{
    public String usn();
    public String externalId();
    public String friendlyName();
}
