/*
 * Assigns the given RecordingsController to the fragment's field, overwriting any earlier value,
 * without a null check.
 */
package ca.evtara.fiberemote.tv.recordings;

import ca.evtara.fiberemote.core.pvr.RecordingsController;

public final class RecordingsTvFragment_MembersInjector {
  public static void injectRecordingsController(RecordingsTvFragment instance,
      RecordingsController recordingsController) {
    instance.recordingsController = recordingsController;
  }
}
