/*
 * A CommandException subtype for failures talking to the STB, raised by STBCommandSender.
 */
package com.evtara.cts.iptv.companion.sdk.stb.command;

public class STBConnectionException extends CommandException {
    private static final long serialVersionUID = 1L;

    public STBConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
