/*
 * Turns a remote key into the query the box reads, an enum key by its lower-case name and a digit
 * by itself, and sends it without reading an answer.
 */
package com.evtara.cts.iptv.companion.sdk.stb.command;

import com.evtara.cts.iptv.companion.sdk.stb.impl.PairedSTBImpl;

import java.util.Locale;

/**
 * Presses a key of the box's remote: "op=key&k=up", or "op=key&k=5" for a digit.
 */
public class RemoteKeyCommand extends STBBaseCommand {

    public enum RemoteKey {
        POWERON,
        UP,
        DOWN,
        LEFT,
        RIGHT,
        SELECT,
        BACK,
        EXIT,
        MENU,
        GUIDE,
        RECENT,
        RECORDEDTV,
        VOD,
        CHANNELUP,
        CHANNELDOWN,
        PLAYPAUSE,
        STOP,
        REWIND,
        FORWARD,
        SKIPBACK,
        SKIPFORWARD
    }

    private final String key;

    public RemoteKeyCommand(RemoteKey remoteKey) {
        // Locale.ROOT keeps the lower-casing the same in every device locale, e.g. CHANNELUP
        // becomes channelup.
        this.key = remoteKey.name().toLowerCase(Locale.ROOT);
    }

    /**
     * @param digit a key of the number pad, '0' to '9'
     */
    public RemoteKeyCommand(char digit) {
        // Anything outside '0' to '9' fails here at construction, before any command is queued.
        if (digit < '0' || digit > '9') {
            throw new IllegalArgumentException("Not a number key: " + digit);
        }
        this.key = String.valueOf(digit);
    }

    @Override
    protected void executeWithSender(PairedSTBImpl stb, CommandCallback callback, STBCommandSender sender, STBCommandErrorHandler errorHandler) {
        sendWithoutAnswer("op=key&k=" + key, stb, callback, sender, errorHandler);
    }
}
