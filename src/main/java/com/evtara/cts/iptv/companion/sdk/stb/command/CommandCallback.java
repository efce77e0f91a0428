package com.evtara.cts.iptv.companion.sdk.stb.command;

/**
 * Told of the outcome of a command sent to a box. Called on a background thread.
 */
public interface CommandCallback {

    void success();

    void failure(CommandException exception);
}
