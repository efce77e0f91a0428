/*
 * Playback state for a recording playing on the STB. It combines the tuned channel, schedule item
 * and program detail given at construction with live data from the STB service and cached
 * recordings from the PVR service. Duration comes either from the recording's start and end dates
 * or from the STB seek bounds. Which source is tried first depends on whether the cached recording
 * is still recording. The last nonzero seek bounds are kept in mutable fields, so duration calls
 * update state. The recording asset returned as the playable is only built when all three
 * construction values are present.
 */
package ca.evtara.fiberemote.core.stb.state;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetailExcerpt;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAssetFactory;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.vod.entity.FakeVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.rights.RightsUtils;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.TimeUnit;

public class PvrPlaybackStateImpl extends OnDemandPlaybackState {

    private final EpgChannel tunedChannel;

    private final ProgramDetail programDetail;

    private final EpgScheduleItem currentlyPlayingScheduleItem;

    private final PvrService pvrService;

    /**
     * Holds the last nonzero maximum seek position the STB reported, used when a later read
     * returns 0; it starts at 0.
     */
    private long lasKnownMaxSeekInSeconds;

    /**
     * Gives the same fallback for the minimum seek position.
     */
    private long lasKnownMinSeekInSeconds;

    public PvrPlaybackStateImpl(EpgChannel tunedChannel, EpgScheduleItem currentlyPlayingScheduleItem, ProgramDetail programDetail, StbService stbService) {
        super(stbService);

        this.tunedChannel = tunedChannel;
        this.currentlyPlayingScheduleItem = currentlyPlayingScheduleItem;
        this.programDetail = programDetail;
        // The PVR service is fetched from the current factory at construction, not passed in.
        this.pvrService = EnvironmentFactory.currentServiceFactory.providePvrService();
    }

    @Override
    public Playable getPlayable() {
        return recordingAsset();
    }

    public String getProgramTitle() {
        ProgramDetailExcerpt programDetail = this.programDetail;
        // Missing program detail yields an empty title rather than null.
        return programDetail != null ? programDetail.getTitle() : "";
    }

    @Override
    public long getRemainingDurationInSeconds() {
        // Without a positive maximum seek from the STB, the remaining time is unknown and reported
        // as -1. Otherwise it is duration minus elapsed seconds, floored at -1. For a 600 s
        // recording, 600000 ms elapsed gives 0, so isCompleted is true, while 650000 ms gives -50,
        // which is clamped to -1.
        return getStbService().maxSeekInSeconds() > 0 ? Math.max(-1, durationInSeconds() - TimeUnit.MILLISECONDS.toSeconds(getStbService().programElapsedTimeInMillis())) : -1;
    }

    @Override
    public boolean isPlayable() {
        // Requires a subscribed tuned channel, program detail, and playback that is not at exactly
        // zero seconds left.
        return this.tunedChannel != null && tunedChannel.isSubscribed() && isValid() && !isCompleted();
    }

    @Override
    public VodAsset vodAsset() {
        // Builds a FakeVodAsset from the external id and program title rather than looking up a
        // catalogue asset.
        FakeVodAsset vodAsset = new FakeVodAsset();
        vodAsset.setAssetId(getExternalId());
        vodAsset.setEpisodeTitle(getProgramTitle());
        return vodAsset;
    }

    @Override
    public String getExternalId() {
        // Prefers a non-blank program id from the detail and falls back on the STB's current
        // external program id.
        if (programDetail != null && StringUtils.isNotBlank(programDetail.getProgramId())) {
            return programDetail.getProgramId();
        }
        return getStbService().getCurrentExternalProgramId();
    }

    public RecordingAsset recordingAsset() {
        // All three construction values are required; if any is null there is no playable. Rights
        // are ALL_ACCESS, and the duration in minutes may be null.
        if (programDetail != null && currentlyPlayingScheduleItem != null && tunedChannel != null) {
            return RecordingAssetFactory.valueOf(
                    programDetail,
                    currentlyPlayingScheduleItem,
                    tunedChannel,
                    getRecordingId(),
                    RightsUtils.ALL_ACCESS,
                    null, null, null, null, null,
                    getRecordingDurationInMinutes()
            );
        }
        return null;
    }

    @Override
    public String toString() {
        return "PvrPlaybackStateImpl{" +
                "tunedChannel=" + tunedChannel +
                ", programDetail=" + programDetail +
                ", currentlyPlayingScheduleItem=" + currentlyPlayingScheduleItem +
                '}';
    }

    public String getRecordingId() {
        return getStbService().getCurrentRecordingId();
    }

    public boolean isValid() {
        return programDetail != null;
    }

    @Override
    public EpgScheduleItem getCurrentlyPlayingScheduleItem() {
        return currentlyPlayingScheduleItem;
    }

    @Override
    public EpgChannel getTunedChannel() {
        return tunedChannel;
    }

    @Override
    public long durationInSeconds() {
        // While the cached recording is still recording, its start and end dates are tried before
        // the STB seek bounds; otherwise the STB bounds come first. Either branch falls back on
        // the other source when the first gives 0.
        if (isCurrentlyRecording()) {
            return getDurationInSecondsWhenRecording();
        } else {
            return getDurationInSecondsWhenNotRecording();
        }
    }

    private long getDurationInSecondsWhenRecording() {
        long recordingDurationInSeconds = getDurationInSecondsFromRecordedItem();
        if (recordingDurationInSeconds > 0) {
            return recordingDurationInSeconds;
        }

        return getDurationInSecondsFromStb();
    }

    private long getDurationInSecondsWhenNotRecording() {
        long stbDurationInSeconds = getDurationInSecondsFromStb();
        if (stbDurationInSeconds > 0) {
            return stbDurationInSeconds;
        }

        return getDurationInSecondsFromRecordedItem();
    }

    /**
     * Returns false when the PVR cache has no entry for the STB's current recording id.
     */
    private boolean isCurrentlyRecording() {
        boolean isCurrentlyRecording = false;
        BaseSinglePvrItem pvrItem = pvrService.getCachedRecordedRecording(getRecordingId());
        if (pvrItem != null) {
            isCurrentlyRecording = pvrItem.isCurrentlyRecording();
        }
        return isCurrentlyRecording;
    }

    private long getDurationInSecondsFromRecordedItem() {
        long durationInSeconds = 0;
        PvrRecordedRecording pvrRecordedRecording = pvrService.getCachedRecordedRecording(getRecordingId());
        if (pvrRecordedRecording != null) {
            KompatInstant startDate = pvrRecordedRecording.getRecordingStartDate();
            KompatInstant endDate = pvrRecordedRecording.getRecordingEndDate();
            if (startDate != null && endDate != null) {
                // Takes end minus start in milliseconds and truncates to seconds, so 5400999 ms
                // gives 5400 s.
                long durationInMillis = endDate.toEpochMilliseconds() - startDate.toEpochMilliseconds();
                durationInSeconds = TimeUnit.MILLISECONDS.toSeconds(durationInMillis);
            }
        }

        // Reversed dates give a negative difference, which is clamped to 0, the same result as
        // missing dates.
        return Math.max(durationInSeconds, 0);
    }

    /**
     * Null while still recording or when no positive duration is known; otherwise whole minutes
     * are returned, so 5430 s gives 90.
     */
    private Long getRecordingDurationInMinutes() {
        if (!isCurrentlyRecording()) {
            long seconds = getDurationInSecondsWhenNotRecording();
            if (seconds > 0) {
                return TimeUnit.SECONDS.toMinutes(seconds);
            }
        }
        return null;
    }

    private long getDurationInSecondsFromStb() {
        // The STB may report 0 transiently; fall back on the last known seek bounds
        long maxSeek = stbService.maxSeekInSeconds();
        if (maxSeek == 0) {
            maxSeek = lasKnownMaxSeekInSeconds;
        } else {
            lasKnownMaxSeekInSeconds = maxSeek;
        }

        long minSeek = stbService.minSeekInSeconds();
        if (minSeek == 0) {
            minSeek = lasKnownMinSeekInSeconds;
        } else {
            lasKnownMinSeekInSeconds = minSeek;
        }

        // With max 3600 and min 0 read now, and a last known min of 0, this gives 3600. A later
        // read of max 0 and min 0 still gives 3600 from the stored bound. A min above max is
        // clamped to 0.
        long duration = maxSeek - minSeek;
        return Math.max(0, duration);
    }

    @Override
    public boolean isRestartable() {
        // Recordings report as restartable, unlike the on-demand default of false.
        return true;
    }

}
