/*
 * Splits V5 recordings into recorded and scheduled entities at construction by comparing each
 * recording's end time with the date provider's current instant. Each recording is wrapped in a
 * new entity of the matching kind. Every entity receives the same account id, backend version key,
 * network type state, preferences and date provider that were passed in here. The lists are filled
 * locally, wrapped as unmodifiable views, and each getter returns the same view on every call.
 */
package ca.evtara.fiberemote.core.json.map.internal;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingV5Merlin;
import ca.evtara.fiberemote.core.pvr.npvrmerlin.entity.PvrRecordedRecordingV5Merlin;
import ca.evtara.fiberemote.core.pvr.npvrmerlin.entity.PvrScheduledRecordingV5Merlin;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PvrRecordingListV5Merlin {
    private final List<PvrScheduledRecording> scheduledRecordings;
    private final List<PvrRecordedRecording> recordedRecordings;

    public PvrRecordingListV5Merlin(
            List<PvrRecordingV5Merlin> recordings,
            String tvAccountId,
            String backendVersionKey,
            SCRATCHStateData<NetworkType> networkTypeState,
            ApplicationPreferences applicationPreferences,
            DateProvider dateProvider) {
        // The instant comes from the injected date provider, not the system clock. It is read once
        // so every recording is split against the same moment.
        KompatInstant now = dateProvider.now();
        List<PvrScheduledRecording> scheduledRecordingsList = new ArrayList<>();
        List<PvrRecordedRecording> recordedRecordingsList = new ArrayList<>();

        for (PvrRecordingV5Merlin recording : recordings) {
            // Only the end time decides the split, so a recording that has started but not ended
            // is still scheduled. For example, with start 19:00 and end 20:00, now at 19:30 gives
            // a scheduled entity and now at 20:30 gives a recorded one.
            if (SCRATCHDateUtils.isInThePast(now, recording.recordingEndTime())) {
                // The recorded entity is given the date provider as well, so it can work out
                // time-based state later rather than relying only on the instant used here.
                recordedRecordingsList.add(
                        new PvrRecordedRecordingV5Merlin(recording,
                                tvAccountId,
                                backendVersionKey,
                                networkTypeState,
                                applicationPreferences,
                                dateProvider));
            } else {
                scheduledRecordingsList.add(
                        new PvrScheduledRecordingV5Merlin(recording,
                                tvAccountId,
                                backendVersionKey,
                                networkTypeState,
                                applicationPreferences,
                                dateProvider));
            }
        }

        // The fields are assigned only after the loop, so they never refer to a list that is still
        // being filled.
        this.scheduledRecordings = Collections.unmodifiableList(scheduledRecordingsList);
        this.recordedRecordings = Collections.unmodifiableList(recordedRecordingsList);
    }

    public List<PvrRecordedRecording> getRecordedRecordings() {
        return recordedRecordings;
    }

    public List<PvrScheduledRecording> getScheduledRecordings() {
        return scheduledRecordings;
    }
}
