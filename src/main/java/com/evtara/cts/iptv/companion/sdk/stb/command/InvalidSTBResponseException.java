package com.evtara.cts.iptv.companion.sdk.stb.command;

/**
 * The box answered a command with an unexpected HTTP status.
 */
public class InvalidSTBResponseException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int code;

    public InvalidSTBResponseException(String message, int code) {
        super(message);
        this.code = code;
    }

    /**
     * @return the HTTP status the box answered with, e.g. 403
     */
    public int getCode() {
        return code;
    }
}
