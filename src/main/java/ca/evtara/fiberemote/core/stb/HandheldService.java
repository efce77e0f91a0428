/*
 * Declares serializable channel navigation for a handheld: next and previous channel, the last
 * watched channel, and access to the tuning and box services.
 */
package ca.evtara.fiberemote.core.stb;

import ca.evtara.fiberemote.core.epg.EpgChannel;

import java.io.Serializable;

/**
 * Provides channel navigation and access to the tuning and STB services.
 */
public interface HandheldService extends Serializable
{
    EpgChannel getNextChannel();
    
    /**
     * An overload that scopes navigation to one kind of watchable device.
     */
    EpgChannel getNextChannel(WatchableDeviceType watchableDeviceType);

    EpgChannel getLastWatchedChannel();

    EpgChannel getPreviousChannel();

    EpgChannel getPreviousChannel(WatchableDeviceType watchableDeviceType);

    /**
     * Sets the channel that getLastWatchedChannel returns.
     */
    void setLastWatchedChannel(EpgChannel epgChannel);

    TuningService getTuningService();

    StbService getStbService();

}
