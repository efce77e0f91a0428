/*
 * Tracks the watchable devices and which one of them is active. The device list and the active
 * set-top box are exposed as observable state data, and the last active device info is observable
 * too. The active device is selected by id, and a variant that also takes a TV account returns the
 * selected device.
 */
package ca.evtara.fiberemote.core.stb;

import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface WatchableDeviceService extends Serializable {

    WatchableDevice getActiveWatchableDevice();

    WatchableDevice getLastActiveStb();

    /**
     * Return the last active watchable device informations (name, id ...)
     */
    SCRATCHObservable<WatchableDeviceInfo> lastActiveWatchableDeviceInfo();

    void setActiveWatchableDevice(final String deviceId);

    WatchableDevice setActiveWatchableDeviceForTvAccount(final String deviceId, final TvAccount tvAccount);

    SCRATCHObservable<SCRATCHStateData<List<WatchableDevice>>> watchableDevices();

    SCRATCHObservable<SCRATCHStateData<WatchableDevice>> activeStb();

    int activeStbCount();

    boolean switchToFirstStb();

}
