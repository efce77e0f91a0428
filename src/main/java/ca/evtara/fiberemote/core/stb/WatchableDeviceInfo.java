/*
 * Describes a watchable device by id, name and type, and whether it can tune.
 */
package ca.evtara.fiberemote.core.stb;

public interface WatchableDeviceInfo
{

    String getId();

    String getName();

    WatchableDeviceType getType();

    boolean canTune();

}
