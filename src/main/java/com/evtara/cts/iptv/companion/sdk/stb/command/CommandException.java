package com.evtara.cts.iptv.companion.sdk.stb.command;

/**
 * A command could not be sent to the box or the box refused it. The cause, when present, tells
 * which.
 */
public class CommandException extends Exception {
    private static final long serialVersionUID = 1L;

    public CommandException(String message) {
        super(message);
    }

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
