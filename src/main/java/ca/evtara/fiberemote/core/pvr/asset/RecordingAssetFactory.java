/*
 * Assembles a RecordingAsset from three sources. The program detail supplies titles, episode data,
 * ratings and the series root id. The EPG schedule item supplies start date, the new flag and
 * scheduled duration. The channel supplies ids, provider data and resolution, while the recording
 * and nPVR availability values pass through unchanged.
 */
package ca.evtara.fiberemote.core.pvr.asset;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public final class RecordingAssetFactory {

    /**
     * scheduledItem and channel are dereferenced here, so null for either throws
     * NullPointerException. programDetail and rights go through Validate.notNull in the
     * constructor, and the remaining arguments are kept without checks.
     */
    public static RecordingAsset valueOf(ProgramDetail programDetail,
                                         EpgScheduleItem scheduledItem,
                                         EpgChannel channel,
                                         String recordingId,
                                         RightsRegulated rights,
                                         String npvrToken,
                                         KompatInstant npvrEarliestAvailabilityStartTime,
                                         KompatInstant npvrAvailabilityStartTime,
                                         KompatInstant npvrAvailabilityEndTime,
                                         KompatInstant npvrLatestAvailabilityEndTime,
                                         Long actualRecordingDurationInMinutes) {
        // Arguments are positional and many are adjacent Strings, so a swapped pair still
        // compiles. The channel's analytics id fills the supplierIdForAnalytics slot, and the
        // actual recording duration is the value that duration() prefers.
        return new RecordingAssetImpl(programDetail,
                recordingId,
                rights,
                npvrToken,
                npvrEarliestAvailabilityStartTime,
                npvrAvailabilityStartTime,
                npvrAvailabilityEndTime,
                npvrLatestAvailabilityEndTime,
                actualRecordingDurationInMinutes,
                scheduledItem.getStartDate(),
                scheduledItem.isNew(),
                scheduledItem.getDurationInMinutes(),
                channel.getId(),
                channel.getChannelNumber(),
                channel.getProgrammingId(),
                channel.getChannelIdForAnalytics(),
                channel.getServiceAccessId(),
                channel.getAssetId(),
                channel.getProviderId(),
                channel.getProviderName(),
                channel.getSubProviderId(),
                channel.getResolution());
    }
}
