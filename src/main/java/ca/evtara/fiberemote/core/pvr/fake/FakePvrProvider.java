/*
 * Supplies fixed lists of fake recordings. Each getter builds 30 items on first call, with indexes
 * 0 to 29, and caches them in a field. Later calls return that same list, so all callers share and
 * see any changes made to it.
 */
package ca.evtara.fiberemote.core.pvr.fake;

import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;

import java.util.ArrayList;
import java.util.List;

public class FakePvrProvider {
    /**
     * Package-private and lazily filled: a null value means the list has not been built yet.
     */
    List<PvrRecordedRecording> recordedRecordings;
    List<PvrScheduledRecording> scheduledRecordings;

    public List<PvrScheduledRecording> getScheduledRecordings() {
        // Fills the list only when the field is null; a list already set by code in the same
        // package is returned unchanged.
        if (scheduledRecordings == null) {
            scheduledRecordings = new ArrayList<>(30);

            for (int i = 0; i < 30; i++) {
                // Index i becomes the recording id, so the ids run "0" to "29" in list order.
                FakePvrScheduledRecording scheduledRecording = FakePvrScheduledRecording.createFakeScheduledRecording(i);
                scheduledRecordings.add(scheduledRecording);
            }
        }

        return scheduledRecordings;
    }

    public List<PvrRecordedRecording> getRecordedRecordings() {
        if (recordedRecordings == null) {
            recordedRecordings = new ArrayList<>(30);

            for (int i = 0; i < 30; i++) {
                // The single-argument factory uses i modulo 1000 as the id, so these ids are also
                // "0" to "29".
                FakePvrRecordedRecording recordedRecording = FakePvrRecordedRecording.createFakeRecordedRecording(i);
                recordedRecordings.add(recordedRecording);
            }
        }
        return recordedRecordings;
    }
}
