/*
 * Holds a watchable device's name, type and id, and says whether that type can tune. Equality and
 * hash code use all three fields, so two infos match only when name, type and id all agree.
 */
package ca.evtara.fiberemote.core.stb.impl;

import ca.evtara.fiberemote.core.stb.WatchableDeviceInfo;
import ca.evtara.fiberemote.core.stb.WatchableDeviceType;

public class WatchableDeviceInfoImpl implements WatchableDeviceInfo
{
    private String watchableDeviceName;
    private final WatchableDeviceType watchableDeviceType;
    private final String watchableDeviceId;

    public WatchableDeviceInfoImpl(String watchableDeviceName, WatchableDeviceType watchableDeviceType, String watchableDeviceId)
    {
        this.watchableDeviceName = watchableDeviceName;
        this.watchableDeviceType = watchableDeviceType;
        this.watchableDeviceId = watchableDeviceId;
    }

    @Override
    public boolean canTune()
    {
        // Only PVR and RECEIVER return true; any other type, including HANDHELD, cannot tune.
        return watchableDeviceType == WatchableDeviceType.PVR || watchableDeviceType == WatchableDeviceType.RECEIVER;
    }

    @Override
    public String toString()
    {
        return "WatchableDeviceInfoImpl{" +
                "watchableDeviceName='" + watchableDeviceName + '\'' +
                ", watchableDeviceType=" + watchableDeviceType +
                ", watchableDeviceId='" + watchableDeviceId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WatchableDeviceInfoImpl that = (WatchableDeviceInfoImpl) o;

        // Name and id are dereferenced directly, so both must be non-null for equals and hashCode
        // to work.
        if (!watchableDeviceName.equals(that.watchableDeviceName))
        {
            return false;
        }
        // Types are compared by reference, as enum constants are.
        if (watchableDeviceType != that.watchableDeviceType)
        {
            return false;
        }
        return watchableDeviceId.equals(that.watchableDeviceId);

    }

    @Override
    public int hashCode()
    {
        // Folds the three hashes with multiplier 31: with an empty name (hash 0) the result is 31
        // times the type hash plus the id hash.
        int result = watchableDeviceName.hashCode();
        result = 31 * result + watchableDeviceType.hashCode();
        result = 31 * result + watchableDeviceId.hashCode();
        return result;
    }

    @Override
    public String getId()
    {
        return watchableDeviceId;
    }

    @Override
    public String getName()
    {
        return watchableDeviceName;
    }

    @Override
    public WatchableDeviceType getType()
    {
        return watchableDeviceType;
    }
}
