/*
 * Implements RecordingAsset on top of DownloadAssetImpl, holding channel, schedule and nPVR values
 * in final fields set once by the constructor. It keeps the ProgramDetail itself, and the title,
 * episode, rating, artwork and series getters delegate to it on every call. Two methods read
 * outside state: getPvrSeriesId asks the current PVR service for a cached recording first, and
 * getPlaybackSessionType reads the inherited download status. Every instant getter goes through
 * SCRATCHDateUtils.cloneDate rather than returning the field itself.
 */
package ca.evtara.fiberemote.core.pvr.asset;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetImpl;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetUniqueIdFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.pvr.BasePvrItem;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingWarning;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;

public class RecordingAssetImpl extends DownloadAssetImpl implements RecordingAsset {
    private final ProgramDetail programDetail;
    private final String recordingId;
    private final String npvrToken;
    private final KompatInstant npvrEarliestAvailabilityStartTime;
    private final KompatInstant npvrAvailabilityStartTime;
    private final KompatInstant npvrAvailabilityEndTime;
    private final KompatInstant npvrLatestAvailabilityEndTime;
    private final RightsRegulated rights;
    /**
     * Actual recorded length, which may be null. When it is positive, it takes precedence over
     * durationInMinutes in duration().
     */
    private final Long recordingDurationInMinutes;
    private final KompatInstant startDate;
    private final boolean isNew;
    /**
     * Scheduled slot length from the EPG item. It is the fallback for duration() and is what
     * getDurationInMinutes() returns even when a recording duration exists.
     */
    private final long durationInMinutes;
    private final String channelId;
    private final int channelNumber;
    private final String programmingId;
    private final String supplierIdForAnalytics;
    private final String serviceAccessId;
    /**
     * Filled from EpgChannel.getAssetId() by the factory, so getAssetId() reports the channel's
     * asset id.
     */
    private final String channelAssetId;
    private final String providerId;
    private final String providerName;
    private final String subProviderId;
    private final Resolution resolution;
    /**
     * Computed once in the constructor from this object, then returned as is by
     * downloadAssetUniqueId().
     */
    private final DownloadAssetUniqueId downloadUniqueId;
    private final UniversalAssetId seriesRootId;

    public RecordingAssetImpl(ProgramDetail programDetail,
                              String recordingId,
                              RightsRegulated rights,
                              String npvrToken,
                              KompatInstant npvrEarliestAvailabilityStartTime,
                              KompatInstant npvrAvailabilityStartTime,
                              KompatInstant npvrAvailabilityEndTime,
                              KompatInstant npvrLatestAvailabilityEndTime,
                              Long recordingDurationInMinutes,
                              KompatInstant startDate,
                              boolean isNew,
                              long durationInMinutes,
                              String channelId,
                              int channelNumber,
                              String programmingId,
                              String supplierIdForAnalytics,
                              String serviceAccessId,
                              String channelAssetId,
                              String providerId,
                              String providerName,
                              String subProviderId,
                              Resolution resolution) {
        // Only programDetail and rights go through Validate.notNull. The other references are
        // stored without checks, so null must be tolerated by their getters' callers.
        this.programDetail = Validate.notNull(programDetail);
        this.recordingId = recordingId;
        this.npvrToken = npvrToken;
        this.npvrEarliestAvailabilityStartTime = npvrEarliestAvailabilityStartTime != null ? npvrEarliestAvailabilityStartTime : null;
        this.npvrAvailabilityStartTime = npvrAvailabilityStartTime != null ? npvrAvailabilityStartTime : null;
        this.npvrAvailabilityEndTime = npvrAvailabilityEndTime != null ? npvrAvailabilityEndTime : null;
        this.npvrLatestAvailabilityEndTime = npvrLatestAvailabilityEndTime != null ? npvrLatestAvailabilityEndTime : null;
        this.rights = Validate.notNull(rights);
        this.recordingDurationInMinutes = recordingDurationInMinutes;
        this.startDate = SCRATCHDateUtils.cloneDate(startDate);
        this.isNew = isNew;
        this.durationInMinutes = durationInMinutes;
        this.channelId = channelId;
        this.channelNumber = channelNumber;
        this.programmingId = programmingId;
        this.supplierIdForAnalytics = supplierIdForAnalytics;
        this.serviceAccessId = serviceAccessId;
        this.channelAssetId = channelAssetId;
        this.providerId = providerId;
        this.providerName = providerName;
        this.subProviderId = subProviderId;
        this.resolution = resolution;
        // Runs after the recording, timing and channel fields are assigned, because createFrom
        // receives this object before construction ends. seriesRootId is still unset at that
        // moment.
        this.downloadUniqueId = DownloadAssetUniqueIdFactory.createFrom(this);
        this.seriesRootId = programDetail.getSeriesRootId();
    }

    @Override
    public KompatInstant getStartDate() {
        return SCRATCHDateUtils.cloneDate(this.startDate);
    }

    @Override
    public ShowType getShowType() {
        return programDetail.getShowType();
    }

    @Override
    public String getProgramId() {
        return programDetail.getProgramId();
    }

    @Override
    public String getSeriesId() {
        return programDetail.getSeriesId();
    }

    @Override
    public String getPvrSeriesId() {
        // Prefers the PVR series id of the recording that the PVR service has cached under this
        // recording id, looked up again on each call through the global service factory. When
        // nothing is cached, it falls back to the program detail's value.
        BasePvrItem cachedRecording = EnvironmentFactory.currentServiceFactory.providePvrService().getCachedRecordedRecording(getRecordingId());
        if (cachedRecording != null) {
            return cachedRecording.getPvrSeriesId();
        }
        return programDetail.getPvrSeriesId();
    }

    @Override
    public SCRATCHDuration duration() {
        // Example: recordingDurationInMinutes 45 with durationInMinutes 60 gives 45 minutes, while
        // null, 0 or a negative value gives 60.
        return SCRATCHDuration.ofMinutes(this.recordingDurationInMinutes != null && this.recordingDurationInMinutes > 0 ? this.recordingDurationInMinutes : this.durationInMinutes);
    }

    @Override
    public String getEpisodeTitle() {
        return programDetail.getEpisodeTitle();
    }

    @Override
    public String getTitle() {
        return programDetail.getTitle();
    }

    @Override
    public String getTitleWithEpisode() {
        return programDetail.getFormattedTitleWithEpisode();
    }

    @Override
    public String getDescription() {
        return programDetail.getDescription();
    }

    @Override
    public int getSeasonNumber() {
        return programDetail.getSeasonNumber();
    }

    @Override
    public int getEpisodeNumber() {
        return programDetail.getEpisodeNumber();
    }

    @Override
    public String getFormattedEpisode() {
        return programDetail.getFormattedEpisode();
    }

    @Override
    public String getDisplayRating() {
        return programDetail.getDisplayRating();
    }

    @Override
    public KompatInstant getNpvrEarliestAvailabilityStartTime() {
        return SCRATCHDateUtils.cloneDate(npvrEarliestAvailabilityStartTime);
    }

    @Override
    public KompatInstant getNpvrAvailabilityStartTime() {
        return SCRATCHDateUtils.cloneDate(npvrAvailabilityStartTime);
    }

    @Override
    public KompatInstant getNpvrAvailabilityEndTime() {
        return SCRATCHDateUtils.cloneDate(npvrAvailabilityEndTime);
    }

    @Override
    public KompatInstant getNpvrLatestAvailabilityEndTime() {
        // When no latest end time was supplied, this falls back to the regular availability end
        // time, so with only an end time set both getters report the same instant.
        return npvrLatestAvailabilityEndTime != null ? SCRATCHDateUtils.cloneDate(npvrLatestAvailabilityEndTime) : getNpvrAvailabilityEndTime();
    }

    @Override
    public List<Artwork> getArtworks() {
        return programDetail.getArtworks();
    }

    @Override
    public PlayableType getPlayableType() {
        return PlayableType.RECORDING;
    }

    @Override
    public String getAssetName() {
        return getTitle();
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType() {
        // Uses the last result of the inherited status. DOWNLOADED selects the local copy, and any
        // other result, null included, selects nPVR playback.
        return status.getLastResult() == DownloadAsset.DownloadStatus.DOWNLOADED ? PlaybackSessionType.DOWNLOADED : PlaybackSessionType.NPVR;
    }

    @Override
    public ProductTypeForAnalytics getProductTypeForAnalytics() {
        // Reported as LIVE for every recording, whatever its download state.
        return ProductTypeForAnalytics.LIVE;
    }

    @Override
    public boolean isValid() {
        // Validity depends only on the nPVR token: null or empty makes the asset invalid,
        // regardless of ids or rights.
        return SCRATCHStringUtils.isNotEmpty(getNpvrToken());
    }

    @Override
    public List<PvrRecordingWarning> getWarnings() {
        return Collections.<PvrRecordingWarning>emptyList();
    }

    @Override
    public String toString() {
        // Prefixes the DownloadAssetImpl string. channelNumber, programmingId, providerName and
        // resolution are left out.
        return super.toString() + "'RecordingAssetImpl{" +
                "programDetail=" + programDetail +
                ", recordingId='" + recordingId + '\'' +
                ", npvrToken='" + npvrToken + '\'' +
                ", npvrEarliestAvailabilityStartTime=" + npvrEarliestAvailabilityStartTime +
                ", npvrAvailabilityStartTime=" + npvrAvailabilityStartTime +
                ", npvrAvailabilityEndTime=" + npvrAvailabilityEndTime +
                ", npvrLatestAvailabilityEndTime=" + npvrLatestAvailabilityEndTime +
                ", rights=" + rights +
                ", recordingDurationInMinutes=" + recordingDurationInMinutes +
                ", startDate=" + startDate +
                ", isNew=" + isNew +
                ", durationInMinutes=" + durationInMinutes +
                ", channelId='" + channelId + '\'' +
                ", serviceAccessId='" + serviceAccessId + '\'' +
                ", channelAssetId='" + channelAssetId + '\'' +
                ", providerId='" + providerId + '\'' +
                ", subProviderId='" + subProviderId + '\'' +
                ", uniqueId='" + downloadUniqueId + '\'' +
                ", seriesRootId='" + seriesRootId + '\'' +
                '}';
    }

    @Override
    public DownloadAssetUniqueId downloadAssetUniqueId() {
        return downloadUniqueId;
    }

    @Override
    public String getAssetId() {
        // Returns the channel's asset id stored by the factory, not the recording id.
        return channelAssetId;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public String getChannelIdForAnalytics() {
        // Backed by the channel's analytics id, which is stored under the supplierIdForAnalytics
        // name.
        return supplierIdForAnalytics;
    }

    @Override
    public int getChannelNumber() {
        return channelNumber;
    }

    @Override
    public long getDurationInMinutes() {
        // Scheduled length only; duration() is the method that prefers the recorded length.
        return durationInMinutes;
    }

    @Override
    public String getNpvrToken() {
        return npvrToken;
    }

    @Override
    public String getProgrammingId() {
        return programmingId;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getProviderNameForAnalytics() {
        // providerName is exposed only through this analytics getter.
        return providerName;
    }

    @Override
    public RatedContent getRatedContent() {
        // The program detail serves as the rated content, so parental-control checks read its
        // rating data.
        return programDetail;
    }

    @Override
    public Long getRecordingDurationInMinutes() {
        return recordingDurationInMinutes;
    }

    @Override
    public String getRecordingId() {
        return recordingId;
    }

    @Override
    public Resolution getResolution() {
        return resolution;
    }

    @Override
    public RightsRegulated getRights() {
        return rights;
    }

    @Override
    public UniversalAssetId getSeriesRootId() {
        return seriesRootId;
    }

    @Override
    public String getServiceAccessId() {
        return serviceAccessId;
    }

    @Override
    public String getSubProviderId() {
        return subProviderId;
    }

    @Override
    public boolean isNew() {
        return isNew;
    }
}
