/*
 * Discovery section of the payload, holding its ordered list of tile groups.
 */
package ca.evtara.fiberemote.core.netflix;

import java.util.List;

public interface NetflixDiscovery
{

    List<NetflixGroup> getGroups();

}
