/*
 * Builds an STB tune command from either a URL or a recording id and runs it through
 * STBCommandSender, reporting the outcome to the callback.
 */
package com.evtara.cts.iptv.companion.sdk.stb.command;

import com.evtara.cts.iptv.companion.sdk.stb.impl.PairedSTBImpl;

public class TuneCommand extends STBBaseCommand {

    private final String tuneCommand;

    protected TuneCommand(String tuneURI) {
        this.tuneCommand = tuneURI;
    }

    public static TuneCommand commandWithTuneUrl(String tuneUrl) {
        // The value is placed as given into the s parameter; type=url here and type=md for
        // recording ids tell the two forms apart.
        return new TuneCommand("op=tune&s=" + tuneUrl + "&type=url");
    }

    public static TuneCommand commandWithRecordingId(String recordingId) {
        return new TuneCommand("op=tune&s=" + recordingId + "&type=md");
    }

    @Override
    protected void executeWithSender(PairedSTBImpl pairedSTB, CommandCallback callback, STBCommandSender commandSender, STBCommandErrorHandler commandErrorHandler) {
        try {
            String result = commandSender.sendCommandToSTB(pairedSTB, tuneCommand, commandErrorHandler);

            // A null result means the error handler took over, so neither success nor failure is
            // called.
            if (result != null) {
                callback.success();
            }

        } catch (CommandException e) {
            callback.failure(e);
        }
    }

}
