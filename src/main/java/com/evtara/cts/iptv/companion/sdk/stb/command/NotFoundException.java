package com.evtara.cts.iptv.companion.sdk.stb.command;

/**
 * The box answered a command with HTTP 404.
 */
public class NotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public NotFoundException(String message) {
        super(message);
    }
}
