package com.evtara.cts.iptv.companion.sdk.stb.command;

import com.evtara.cts.iptv.companion.sdk.stb.editable.EditableTunerStatusInfo;
import com.evtara.cts.iptv.companion.sdk.stb.impl.PairedSTBImpl;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Map;

/**
 * Asks the box what its tuner plays ("op=tuner") and writes the answer into its tuner status, e.g.
 * {@code <response><tuner channel="601" title="News" programStart="1700000000000" duration="3600000"
 * assetType="live"/></response>}. Times are epoch milliseconds. A program attribute that is absent
 * clears its field; the seek attributes (speed, minSeek, maxSeek, currentSeek, ntpSeek), which the
 * box's seek events also carry, are written only when present.
 */
public class RefreshTunerStatusInfoCommand extends STBBaseCommand {

    @Override
    protected void executeWithSender(PairedSTBImpl stb, CommandCallback callback, STBCommandSender sender, STBCommandErrorHandler errorHandler) {
        try {
            String answer = sender.sendCommandToSTB(stb, "op=tuner", errorHandler);
            if (answer == null) {
                return;
            }
            Map<String, String> tuner = readAnswerAttributes(answer, "tuner");
            // The status is the observed instance, so each change reaches its observers.
            EditableTunerStatusInfo status = (EditableTunerStatusInfo) stb.getTunerStatusInfo();
            status.setChannelNumber(tuner.get("channel"));
            status.setProgramTitle(tuner.get("title"));
            status.setProgramStartTime(instant(tuner.get("programStart")));
            status.setProgramDuration(number(tuner.get("duration")));
            status.setTuneStartTime(instant(tuner.get("tuneStart")));
            status.setTuneUrl(tuner.get("url"));
            status.setProgramSeekPosition(tuner.get("programPosition"));
            status.setStreamTime(instant(tuner.get("streamTime")));
            status.setTimeShiftSeconds(number(tuner.get("timeShift")));
            status.setProgramExternalId(tuner.get("externalId"));
            status.setAssetType(tuner.get("assetType"));
            if (tuner.containsKey("speed")) {
                status.setSeekSpeed(Integer.parseInt(tuner.get("speed")));
            }
            if (tuner.containsKey("minSeek")) {
                status.setMinSeek(number(tuner.get("minSeek")));
            }
            if (tuner.containsKey("maxSeek")) {
                status.setMaxSeek(number(tuner.get("maxSeek")));
            }
            if (tuner.containsKey("currentSeek")) {
                status.setCurrentSeek(number(tuner.get("currentSeek")));
            }
            if (tuner.containsKey("ntpSeek")) {
                status.setNtpSeekPosition(number(tuner.get("ntpSeek")));
            }
            callback.success();
        } catch (CommandException e) {
            callback.failure(e);
        } catch (NumberFormatException e) {
            callback.failure(new CommandException("Unable to parse tuner response", e));
        }
    }

    private static Long number(String value) {
        return value == null || value.isEmpty() ? null : Long.parseLong(value);
    }

    private static KompatInstant instant(String epochMillis) {
        Long millis = number(epochMillis);
        return millis == null ? null : KompatInstant.Companion.fromEpochMilliseconds(millis);
    }
}
