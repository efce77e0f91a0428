/*
 * Pairs a device's info with the tuning and STB services that act for it, and answers whether the
 * device is available and on. Equality and hash code rest only on the info, so two wrappers with
 * equal info but different services compare equal. Handheld-type devices always report available
 * and on, while every other type asks the STB service, keyed by the info's id.
 */
package ca.evtara.fiberemote.core.stb.impl;

import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.TuningService;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.stb.WatchableDeviceInfo;
import ca.evtara.fiberemote.core.stb.WatchableDeviceType;

public class WatchableDeviceImpl implements WatchableDevice
{
    private final WatchableDeviceInfo watchableDeviceInfo;
    private final TuningService tuningService;
    private final StbService stbService;

    public WatchableDeviceImpl(WatchableDeviceInfo watchableDeviceInfo, TuningService tuningService, StbService stbService)
    {
        this.watchableDeviceInfo = watchableDeviceInfo;
        this.tuningService = tuningService;
        this.stbService = stbService;
    }

    @Override
    public String toString()
    {
        return "WatchableDeviceImpl{" +
                "watchableDeviceInfo=" + watchableDeviceInfo +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Requires the exact same runtime class, so a subclass instance never equals a
        // WatchableDeviceImpl.
        if (o == null || getClass() != o.getClass()) return false;

        WatchableDeviceImpl that = (WatchableDeviceImpl) o;

        return watchableDeviceInfo.equals(that.watchableDeviceInfo);
    }

    @Override
    public int hashCode()
    {
        return watchableDeviceInfo.hashCode();
    }

    @Override
    public boolean isAvailable()
    {
        // The handheld check comes first and short-circuits, so the STB service is queried only
        // for non-handheld types.
        return WatchableDeviceType.handhelds().contains(watchableDeviceInfo.getType()) || getStbService().isStbAvailable(getWatchableDeviceInfo().getId());
    }

    @Override
    public boolean isOn()
    {
        // Same rule as isAvailable: handhelds count as on without asking the STB service.
        return WatchableDeviceType.handhelds().contains(watchableDeviceInfo.getType()) || getStbService().isStbOn(getWatchableDeviceInfo().getId());
    }

    @Override
    public StbService getStbService()
    {
        return stbService;
    }

    @Override
    public TuningService getTuningService()
    {
        return tuningService;
    }

    @Override
    public WatchableDeviceInfo getWatchableDeviceInfo()
    {
        return watchableDeviceInfo;
    }
}
