package com.evtara.cts.iptv.companion.sdk.stb.command;

import com.evtara.cts.iptv.companion.sdk.stb.impl.PairedSTBImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Opens a page or application of the box by its URL, e.g. the pairing success page or a VOD
 * asset: "op=open&url=..." with the URL encoded.
 */
public class OpenApplicationCommand extends STBBaseCommand {
    private final String commandUri;

    public OpenApplicationCommand(String url) {
        try {
            this.commandUri = "op=open&url=" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void executeWithSender(PairedSTBImpl stb, CommandCallback callback, STBCommandSender sender, STBCommandErrorHandler errorHandler) {
        sendWithoutAnswer(commandUri, stb, callback, sender, errorHandler);
    }
}
