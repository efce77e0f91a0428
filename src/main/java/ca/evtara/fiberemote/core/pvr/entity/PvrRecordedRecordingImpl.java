/*
 * Models a recording that has already been captured. It is filled either through its setters or by
 * copyFrom, which copies a scheduled recording as seen at a given instant. It adds a recording
 * start/end pair and a currently-recording flag to the single-item state held by
 * BaseSinglePvrItemImpl. Most playback and analytics queries get fixed answers. Equality and
 * hashing combine the base class's result with these three extra fields.
 */
package ca.evtara.fiberemote.core.pvr.entity;

import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class PvrRecordedRecordingImpl extends BaseSinglePvrItemImpl implements PvrRecordedRecording {

    private KompatInstant recordingStartDate;
    private KompatInstant recordingEndDate;
    private boolean isCurrentlyRecording;

    private int cachedHashCode = 0;

    /**
     * Copies the shared fields one by one from the scheduled recording. The now argument is used
     * only to work out the currently-recording flag. The PVR type is set to MEDIAROOM whatever the
     * source's own type is.
     */
    public static PvrRecordedRecordingImpl copyFrom(PvrScheduledRecording scheduledRecording, KompatInstant now) {
        PvrRecordedRecordingImpl result = new PvrRecordedRecordingImpl();
        result.setRights(scheduledRecording.getRights());
        result.setPvrChannelId(scheduledRecording.getPvrChannelId());
        result.setChannelIds(scheduledRecording.getChannelIds());
        result.setPvrSeriesId(scheduledRecording.getPvrSeriesId());
        result.setProgramId(scheduledRecording.getProgramId());
        result.setTitle(scheduledRecording.getTitle());
        // An end date takes precedence over the stored duration. Only when getEndDate() is null is
        // the start date passed along with getDurationInMinutes() instead.
        final KompatInstant endDate = scheduledRecording.getEndDate();
        if (endDate != null) {
            result.setStartDateEndDateAndDurationInMinutes(scheduledRecording.getStartDate(), endDate);
        } else {
            result.setStartDateAndDurationInMinutes(scheduledRecording.getStartDate(), scheduledRecording.getDurationInMinutes());
        }
        result.setRecordingId(scheduledRecording.getRecordingId());
        result.setPvrSeriesDefinitionId(scheduledRecording.getPvrSeriesDefinitionId());
        result.setEpisodeTitle(scheduledRecording.getEpisodeTitle());
        result.setDescription(scheduledRecording.getDescription());
        result.setShowType(scheduledRecording.getShowType());
        result.setKeepUntil(scheduledRecording.getKeepUntil());
        result.setEndPaddingDurationInMinutes(scheduledRecording.getEndPaddingDurationInMinutes());
        result.setRatingIdentifier(scheduledRecording.getRatingIdentifier());
        result.setNpvrToken(scheduledRecording.getNpvrToken());
        result.setNpvrEarliestAvailabilityStartTime(scheduledRecording.getNpvrEarliestAvailabilityStartTime());
        result.setNpvrAvailabilityStartTime(scheduledRecording.getNpvrAvailabilityStartTime());
        result.setNpvrAvailabilityEndTime(scheduledRecording.getNpvrAvailabilityEndTime());
        result.setNpvrLatestAvailabilityEndTime(scheduledRecording.getNpvrLatestAvailabilityEndTime());
        result.setFrequencyChoice(scheduledRecording.getFrequencyChoice());
        result.setWarnings(scheduledRecording.getWarnings());
        result.setResolution(scheduledRecording.getResolution());

        // The copy starts with no recording window. Callers that know the actual recording start
        // and end must set them afterwards.
        result.setRecordingStartDate(null);
        result.setRecordingEndDate(null);
        // isLocallyRecording(now) is evaluated once, here. The flag is a snapshot at copy time and
        // does not follow later changes of the clock.
        result.setIsCurrentlyRecording(scheduledRecording.isLocallyRecording(now));
        result.setPvrType(PvrType.MEDIAROOM);
        return result;
    }

    @Override
    public KompatInstant getRecordingStartDate() {
        // Both date getters and setters pass values through SCRATCHDateUtils.cloneDate rather than
        // handing the stored field straight across.
        return SCRATCHDateUtils.cloneDate(recordingStartDate);
    }

    public void setRecordingStartDate(KompatInstant recordingStartDate) {
        this.recordingStartDate = SCRATCHDateUtils.cloneDate(recordingStartDate);
    }

    @Override
    public KompatInstant getRecordingEndDate() {
        return SCRATCHDateUtils.cloneDate(recordingEndDate);
    }

    public void setRecordingEndDate(KompatInstant recordingEndDate) {
        this.recordingEndDate = SCRATCHDateUtils.cloneDate(recordingEndDate);
    }

    @Override
    public String getProviderNameForAnalytics() {
        return null;
    }

    @Override
    public PlayableType getPlayableType() {
        return PlayableType.RECORDING;
    }

    @Override
    public String getServiceAccessId() {
        // Uses the first channel id as the service access id. An empty channel list gives null
        // through firstOrNull.
        return SCRATCHCollectionUtils.firstOrNull(getChannelIds());
    }

    @Override
    public String getChannelIdForAnalytics() {
        return null;
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType() {
        return PlaybackSessionType.NPVR;
    }

    @Override
    public String getProgrammingId() {
        return null;
    }

    @Override
    public ProductTypeForAnalytics getProductTypeForAnalytics() {
        return ProductTypeForAnalytics.LIVE;
    }

    @Override
    public String getProviderId() {
        return null;
    }

    @Override
    public String getSubProviderId() {
        return null;
    }

    @Override
    public String getAssetId() {
        return null;
    }

    @Override
    public String getAssetName() {
        return null;
    }

    /**
     * Reports false for every instance, whatever fields have been set.
     */
    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * Returns UNKNOWN whatever was passed to setResolution, including the value copyFrom copies
     * from the scheduled recording.
     */
    @Override
    public Resolution getResolution() {
        return Resolution.UNKNOWN;
    }

    @Override
    public int getChannelNumber() {
        return 0;
    }

    @Override
    public int getStartPaddingDurationInMinutes() {
        return 0;
    }

    /**
     * This override and getFrequencyChoice below only delegate to the base class.
     */
    @Override
    public PvrType getPvrType() {
        return super.getPvrType();
    }

    @Override
    public FrequencyChoice getFrequencyChoice() {
        return super.getFrequencyChoice();
    }

    @Override
    public String getEpisodeId() {
        return "";
    }

    @Override
    public String getReceiverId() {
        return "";
    }

    @Override
    public boolean isCurrentlyRecording() {
        return isCurrentlyRecording;
    }

    public void setIsCurrentlyRecording(boolean isCurrentlyRecording) {
        this.isCurrentlyRecording = isCurrentlyRecording;
    }

    /**
     * getClass() is compared, so an instance of a subclass never equals an instance of this class.
     * Base-class fields are checked first through super.equals. After that, the flag and both
     * dates are compared, and two null dates count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        PvrRecordedRecordingImpl that = (PvrRecordedRecordingImpl) o;

        if (isCurrentlyRecording != that.isCurrentlyRecording) return false;
        if (recordingStartDate != null ? !recordingStartDate.equals(that.recordingStartDate) : that.recordingStartDate != null)
            return false;
        return recordingEndDate != null ? recordingEndDate.equals(that.recordingEndDate) : that.recordingEndDate == null;

    }

    @Override
    public int hashCode() {
        // The hash is computed on the first call and cached. Zero doubles as the not-yet-computed
        // marker, so a hash that really works out to 0 is recomputed on every call. The cache is
        // never reset, so all fields, base fields included, should be set before the object is
        // first hashed or placed in a hash-based collection.
        if (cachedHashCode == 0) {
            int result = super.hashCode();
            result = 31 * result + (recordingStartDate != null ? recordingStartDate.hashCode() : 0);
            result = 31 * result + (recordingEndDate != null ? recordingEndDate.hashCode() : 0);
            result = 31 * result + (isCurrentlyRecording ? 1 : 0);
            cachedHashCode = result;
        }
        return cachedHashCode;
    }

    @Override
    public String toString() {
        // Prints the computed getter values, several of which are fixed nulls, rather than stored
        // fields. The base class's toString is appended at the end.
        return "PvrRecordedRecordingImpl{" +
                "recordingStartDate=" + recordingStartDate +
                ", recordingEndDate=" + recordingEndDate +
                ", serviceAccessId=" + getServiceAccessId() +
                ", assetId='" + getAssetId() + '\'' +
                ", assetName='" + getAssetName() + '\'' +
                ", playbackSessionType=" + getPlaybackSessionType() +
                ", providerId='" + getProviderId() + '\'' +
                ", subProviderId='" + getSubProviderId() + '\'' +
                "} " + super.toString();
    }

}
