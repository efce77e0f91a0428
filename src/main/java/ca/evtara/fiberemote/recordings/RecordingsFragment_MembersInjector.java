/*
 * Writes the supplied controller straight into the fragment's field, which is why
 * recordingsController is package-visible rather than private.
 */
package ca.evtara.fiberemote.recordings;

import ca.evtara.fiberemote.core.pvr.RecordingsController;

public final class RecordingsFragment_MembersInjector {
    public static void injectRecordingsController(RecordingsFragment instance, RecordingsController _recordingsController) {
        instance.recordingsController = _recordingsController;
    }
}
