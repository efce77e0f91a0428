package com.evtara.cts.iptv.companion.sdk.stb.command;

import com.evtara.cts.iptv.companion.sdk.stb.impl.STBManagerImpl;

/**
 * Gets the first look at an unexpected HTTP status from a box.
 */
public interface STBCommandErrorHandler {

    /**
     * @return true when the error was dealt with, so the command reports neither success nor
     * failure
     */
    boolean handleError(int statusCode, STBManagerImpl.ManagedPairedSTB stb);
}
