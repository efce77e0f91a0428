/*
 * Represents an upcoming Merlin recording on top of the shared Merlin base. It measures the past
 * against the delegate's recording end time and reports that the recording is never skipped.
 */
package ca.evtara.fiberemote.core.pvr.npvrmerlin.entity;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingV5Merlin;
import ca.evtara.fiberemote.core.pvr.datasource.SkipReason;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class PvrScheduledRecordingV5Merlin extends BasePvrRecordingV5Merlin implements PvrScheduledRecording {

    public PvrScheduledRecordingV5Merlin(PvrRecordingV5Merlin pvrRecordingV5Merlin, String tvAccountId, String deviceModel, SCRATCHStateData<NetworkType> networkTypeStateData, ApplicationPreferences applicationPreferences, DateProvider dateProvider) {
        super(pvrRecordingV5Merlin, tvAccountId, deviceModel, networkTypeStateData, applicationPreferences, dateProvider);
    }

    @Override
    public boolean isInThePast(KompatInstant date) {
        // Compares the given date with the delegate's recording end time rather than the scheduled
        // start. A recording therefore is not treated as past while its end time has not been
        // reached.
        return SCRATCHDateUtils.isInThePast(date, delegate.recordingEndTime());
    }

    @Override
    public SkipReason skipReason() {
        // The skip reason is always NO_SKIP, whatever the delegate contains.
        return SkipReason.NO_SKIP;
    }
}
