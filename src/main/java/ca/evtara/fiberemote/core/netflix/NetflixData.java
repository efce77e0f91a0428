/*
 * Read-only view of the payload, exposing only its discovery section.
 */
package ca.evtara.fiberemote.core.netflix;

public interface NetflixData
{

    NetflixDiscovery getDiscovery();

}
