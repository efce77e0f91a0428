package com.evtara.cts.iptv.companion.sdk.stb.listener;

/**
 * Told of each event a paired box sends for the patterns it is registered under.
 */
public interface STBEventObserver {

    /**
     * @param event the notification type, e.g. "urn:...:volume#20,0,1"
     */
    void eventReceived(String event);
}
