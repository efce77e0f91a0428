package com.evtara.cts.iptv.companion.sdk.stb;

import com.evtara.cts.iptv.companion.sdk.stb.command.CommandCallback;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandRequest;
import com.evtara.cts.iptv.companion.sdk.stb.command.STBBaseCommand;
import com.evtara.cts.iptv.companion.sdk.util.PropertyObservable;

/**
 * A set-top box this device is paired with. Commands are sent to it and its state is kept in its
 * STB info and tuner status.
 */
public interface PairedSTB extends PropertyObservable {

    /**
     * TIGHT when the box and this device are on the same subnet, LOOSE otherwise.
     */
    enum Coupling {
        LOOSE,
        TIGHT
    }

    Coupling getCoupling();

    String getFriendlyName();

    String getUsn();

    String getDeviceId();

    String getTvAccountId();

    /**
     * @return the network the box was last reached on
     */
    String getNetworkSSID();

    STBInfo getSTBInfo();

    TunerStatusInfo getTunerStatusInfo();

    boolean isAvailable();

    /**
     * @return the time in milliseconds the box was last known available
     */
    long getLastAvailability();

    /**
     * Sends the command; the callback is told of its outcome.
     */
    CommandRequest sendCommand(STBBaseCommand command, CommandCallback callback);

    /**
     * Renames the box locally.
     */
    void rename(String friendlyName);

    /**
     * Starts keeping the STB info and tuner status up to date from the box's events.
     */
    void enableAutoRefresh();

    void disableAutoRefresh();

    void pauseAutoRefresh();

    void resumeAutoRefresh();
}
