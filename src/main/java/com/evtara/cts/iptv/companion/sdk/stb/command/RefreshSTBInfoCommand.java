/*
 * Sends "op=info" through the sender on the executor thread, turns the answer's info element into
 * an attribute map and copies it field by field into the box's STB info before telling the
 * callback. Parse errors and number errors both reach the callback as a CommandException.
 */
package com.evtara.cts.iptv.companion.sdk.stb.command;

import com.evtara.cts.iptv.companion.sdk.stb.editable.EditableSTBInfo;
import com.evtara.cts.iptv.companion.sdk.stb.impl.PairedSTBImpl;

import java.util.Map;

/**
 * Asks the box for its state ("op=info") and writes the answer into its STB info, e.g.
 * {@code <response><info deviceId="d1" boxType="x" awake="1" audioLevel="20" muted="0"/></response>}.
 * Only the attributes present are written; flags are "1" or "true" when set.
 */
public class RefreshSTBInfoCommand extends STBBaseCommand {

    @Override
    protected void executeWithSender(PairedSTBImpl stb, CommandCallback callback, STBCommandSender sender, STBCommandErrorHandler errorHandler) {
        try {
            String answer = sender.sendCommandToSTB(stb, "op=info", errorHandler);
            // Null means the error handler already dealt with an unexpected status, so by the base
            // command's rule the callback is not called.
            if (answer == null) {
                return;
            }
            // Throws CommandException when the root is not response or its first child is not
            // info, before any field is touched.
            Map<String, String> info = readAnswerAttributes(answer, "info");
            // The info is the observed instance, so each change reaches its observers.
            EditableSTBInfo stbInfo = (EditableSTBInfo) stb.getSTBInfo();
            // An absent attribute keeps the previous value, so an answer carrying only awake="0"
            // changes the awake flag alone.
            if (info.containsKey("deviceId")) {
                stbInfo.setDeviceId(info.get("deviceId"));
            }
            if (info.containsKey("accountId")) {
                stbInfo.setAccountId(info.get("accountId"));
            }
            if (info.containsKey("locale")) {
                stbInfo.setLocale(info.get("locale"));
            }
            if (info.containsKey("boxVendor")) {
                stbInfo.setBoxVendor(info.get("boxVendor"));
            }
            if (info.containsKey("boxType")) {
                stbInfo.setBoxType(info.get("boxType"));
            }
            if (info.containsKey("application")) {
                stbInfo.setApplication(info.get("application"));
            }
            if (info.containsKey("clientVersion")) {
                stbInfo.setClientVersion(info.get("clientVersion"));
            }
            if (info.containsKey("audioLevel")) {
                // A non-numeric level, e.g. "20dB", throws NumberFormatException; fields already
                // written above stay written and the callback gets a failure.
                stbInfo.setAudioLevel(Integer.parseInt(info.get("audioLevel")));
            }
            if (info.containsKey("muted")) {
                stbInfo.setMuted(isSet(info.get("muted")));
            }
            if (info.containsKey("awake")) {
                stbInfo.setAwake(isSet(info.get("awake")));
            }
            if (info.containsKey("recording")) {
                stbInfo.setRecording(isSet(info.get("recording")));
            }
            if (info.containsKey("streaming")) {
                stbInfo.setStreaming(isSet(info.get("streaming")));
            }
            if (info.containsKey("disk")) {
                stbInfo.setDiskPresent(isSet(info.get("disk")));
            }
            callback.success();
        } catch (CommandException e) {
            callback.failure(e);
        } catch (NumberFormatException e) {
            callback.failure(new CommandException("Unable to parse info response", e));
        }
    }

    /**
     * Only "1" or any case of "true" counts as set; "0", "yes" or an empty string all read as
     * false.
     */
    private static boolean isSet(String flag) {
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }
}
