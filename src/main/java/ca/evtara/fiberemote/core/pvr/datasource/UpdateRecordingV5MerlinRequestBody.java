/*
 * Read-only view of a single-recording update: keep-until string and post-padding duration.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.date.SCRATCHDuration;

public interface UpdateRecordingV5MerlinRequestBody {
    String keepUntil();

    SCRATCHDuration postPadding();
}
