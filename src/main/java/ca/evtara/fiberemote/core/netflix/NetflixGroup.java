/*
 * One titled group of tiles within the discovery section.
 */
package ca.evtara.fiberemote.core.netflix;

import java.util.List;

public interface NetflixGroup
{

    List<NetflixTile> getTiles();

    String getTitle();

}
