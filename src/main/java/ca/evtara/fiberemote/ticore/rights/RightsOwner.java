/*
 * Marks a serializable object that exposes its rights.
 */
package ca.evtara.fiberemote.ticore.rights;

import java.io.Serializable;

public interface RightsOwner extends Serializable
{
    public RightsRegulated getRights();
}
