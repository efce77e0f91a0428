/*
 * Splits a list of V4 recordings into scheduled and recorded lists once, at construction, against
 * the system clock. Each recording is wrapped in a delegate that carries the TV account id. That
 * same delegate object goes into whichever list its start date and conflict state select. The
 * getters return unmodifiable views of the two lists.
 */
package ca.evtara.fiberemote.core.json.map.internal;

import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingOttoDelegate;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingV4Otto;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;

import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PvrRecordingListV4Otto {
    private final List<PvrScheduledRecording> scheduledRecordings = new ArrayList<>();
    private final List<PvrRecordedRecording> recordedRecordings = new ArrayList<>();

    public PvrRecordingListV4Otto(List<PvrRecordingV4Otto> recordings, String tvAccountId) {
        // Now is read once, so every recording in the loop is compared against the same instant.
        KompatInstant now = KompatClock.System.INSTANCE.now();
        for (PvrRecordingV4Otto recording : recordings) {
            PvrRecordingOttoDelegate recordingDelegate = new PvrRecordingOttoDelegate(recording, tvAccountId);

            // A start date at or before now counts as started. For example, a start exactly equal
            // to now gives compareTo 0, so the recording takes this branch.
            if (now.compareTo(recordingDelegate.getStartDate()) >= 0) {
                if (!recordingDelegate.isInConflict()) {
                    // A started recording that is not in conflict goes to the recorded list even
                    // while it is still running.
                    recordedRecordings.add(recordingDelegate);
                } else if (!recordingDelegate.isInThePast(now)) {
                    // A started recording in conflict stays scheduled until it is in the past; after that it is dropped.
                    scheduledRecordings.add(recordingDelegate);
                }
            } else {
                // A recording that starts after now is always scheduled, whether or not it is in
                // conflict.
                scheduledRecordings.add(recordingDelegate);
            }
        }
    }

    public List<PvrScheduledRecording> getScheduledRecordings() {
        return Collections.unmodifiableList(scheduledRecordings);
    }

    public List<PvrRecordedRecording> getRecordedRecordings() {
        return Collections.unmodifiableList(recordedRecordings);
    }
}
