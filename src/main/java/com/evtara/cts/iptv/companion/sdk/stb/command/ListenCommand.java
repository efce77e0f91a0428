package com.evtara.cts.iptv.companion.sdk.stb.command;

import com.evtara.cts.iptv.companion.sdk.stb.impl.PairedSTBImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Subscribes to the box's events whose type starts with the pattern. The box then sends them as
 * SSDP-style NOTIFY datagrams to the given address and UDP port. A subscription lasts a few
 * minutes, so it is sent again while receiving.
 */
public class ListenCommand extends STBBaseCommand {
    private final String commandUri;

    public ListenCommand(String ipAddress, int port, String eventPattern) {
        this.commandUri = "op=listen&ip=" + ipAddress + "&port=" + port + "&nt=" + encode(eventPattern);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void executeWithSender(PairedSTBImpl stb, CommandCallback callback, STBCommandSender sender, STBCommandErrorHandler errorHandler) {
        sendWithoutAnswer(commandUri, stb, callback, sender, errorHandler);
    }
}
