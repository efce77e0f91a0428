/*
 * Adapts a PvrRecordingV4Otto record to the recorded-recording and scheduled-recording interfaces
 * by wrapping it and answering the getters from it. Most getters read through to the wrapped
 * record on every call, so later changes to a mutable record show up here. Rights are the
 * exception: they are copied once in the constructor and then held locally. Getters with no source
 * in the record answer fixed values, such as RECORDING, NPVR, LIVE, TV_SHOW, UNKNOWN resolution,
 * zero start padding, or null.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.pvr.entity.PvrScheduledRecordingImpl;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.List;

public class PvrRecordingOttoDelegate extends PvrScheduledRecordingImpl implements PvrRecordedRecording, Serializable {

    /**
     * The wrapped record; it is never reassigned, and getters read it on each call rather than
     * copying its values into fields.
     */
    private final PvrRecordingV4Otto delegate;
    /**
     * Starts as the record's rights but can be replaced through setRights, which leaves the
     * wrapped record untouched, so getRights and delegate.rights() can then differ.
     */
    private RightsRegulated rights;

    /**
     * Passes the OTTO type and the series definition id to the superclass, then keeps the record
     * and takes a snapshot of its rights.
     */
    public PvrRecordingOttoDelegate(PvrRecordingV4Otto pvrRecordingV4Otto, String pvrSeriesDefinitionId) {
        super(PvrType.OTTO, pvrSeriesDefinitionId);
        this.delegate = pvrRecordingV4Otto;
        this.rights = pvrRecordingV4Otto.rights();
    }

    @Override
    public KompatInstant getRecordingStartDate() {
        // Actual start time from the record; getStartDate below answers the scheduled start
        // instead.
        return delegate.startTime();
    }

    @Override
    public KompatInstant getRecordingEndDate() {
        return delegate.endTime();
    }

    @Override
    public PlayableType getPlayableType() {
        return PlayableType.RECORDING;
    }

    @Override
    public String getAssetId() {
        return delegate.npvrAssetId();
    }

    @Override
    public String getAssetName() {
        return delegate.title();
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType() {
        return PlaybackSessionType.NPVR;
    }

    @Override
    public ProductTypeForAnalytics getProductTypeForAnalytics() {
        return ProductTypeForAnalytics.LIVE;
    }

    @Override
    public int getChannelNumber() {
        return delegate.channelNumber();
    }

    @Override
    public Resolution getResolution() {
        return Resolution.UNKNOWN;
    }

    @Override
    public boolean isValid() {
        // The recording is valid only when getNpvrToken gives a non-empty string; a null or empty
        // token makes it invalid whatever the other fields hold.
        return SCRATCHStringUtils.isNotEmpty(getNpvrToken());
    }

    @Override
    public String getRecordingId() {
        return delegate.recordingId();
    }

    @Override
    public KompatInstant getStartDate() {
        return delegate.scheduledStartTime();
    }

    @Override
    public KompatInstant getEndDate() {
        return delegate.endTime();
    }

    @Override
    public int getDurationInMinutes() {
        // The record's duration is treated as seconds, converted to minutes through
        // SCRATCHDuration and narrowed to int; for example, 3600 gives 60.
        return (int) SCRATCHDuration.ofSeconds(delegate.duration()).toMinutes();
    }

    @Override
    public String getEpisodeTitle() {
        return delegate.episodeTitle();
    }

    @Override
    public String getDescription() {
        return delegate.description();
    }

    @Override
    public ShowType getShowType() {
        return ShowType.TV_SHOW;
    }

    @Override
    public KeepUntil getKeepUntil() {
        return delegate.keepUntil();
    }

    @Override
    public int getEndPaddingDurationInMinutes() {
        return delegate.endPadding();
    }

    @Override
    public String getNpvrToken() {
        return delegate.npvrToken();
    }

    @Override
    public KompatInstant getNpvrEarliestAvailabilityStartTime() {
        return delegate.npvrEarliestAvailabilityStartTime();
    }

    @Override
    public KompatInstant getNpvrAvailabilityStartTime() {
        return delegate.npvrAvailabilityStartTime();
    }

    @Override
    public KompatInstant getNpvrAvailabilityEndTime() {
        return delegate.npvrAvailabilityEndTime();
    }

    @Override
    public KompatInstant getNpvrLatestAvailabilityEndTime() {
        return delegate.npvrAvailabilityEndTime();
    }

    @Override
    public String getLockIdentifier() {
        // A null programId becomes an empty string here, whereas getProgramId returns it
        // unchanged.
        return SCRATCHStringUtils.defaultString(delegate.programId(), "");
    }

    @Override
    public String getRatingIdentifier() {
        // Rating identifier and display rating both come from the same rating string of the
        // record.
        return delegate.rating();
    }

    @Override
    public String getDisplayRating() {
        return delegate.rating();
    }

    @Override
    public String getPvrChannelId() {
        return delegate.channelId();
    }

    @Override
    public List<String> getChannelIds() {
        // Builds the list from the record's single channel id.
        return TiCollectionsUtils.listOf(delegate.channelId());
    }

    @Override
    public String getPvrSeriesId() {
        return delegate.seriesId();
    }

    @Override
    public String getProgramId() {
        return delegate.programId();
    }

    @Override
    public String getTitle() {
        return delegate.title();
    }

    @Override
    public PvrType getPvrType() {
        return PvrType.OTTO;
    }

    @Override
    public List<String> getAdvisoryIdentifiers() {
        // Answers the shared NO_ADVISORY_IDENTIFIERS constant because the record carries no
        // advisory data.
        return RatedContent.NO_ADVISORY_IDENTIFIERS;
    }

    @Override
    public String getChannelIdForAnalytics() {
        // This getter and the other null-returning getters below have no source in the record, so
        // callers must accept null from each of them.
        return null;
    }

    @Override
    public String getProgrammingId() {
        return null;
    }

    @Override
    public String getProviderId() {
        return null;
    }

    @Override
    public String getProviderNameForAnalytics() {
        return null;
    }

    @Override
    public String getPvrSeriesDefinitionId() {
        return null;
    }

    @Override
    public String getReceiverId() {
        return null;
    }

    @Override
    public RightsRegulated getRights() {
        return rights;
    }

    @Override
    public String getServiceAccessId() {
        return null;
    }

    @Override
    public int getStartPaddingDurationInMinutes() {
        // The record has no start padding, so this is fixed at zero, while end padding comes from
        // endPadding.
        return 0;
    }

    @Override
    public String getSubProviderId() {
        return null;
    }

    @Override
    public void setRights(RightsRegulated rights) {
        this.rights = rights;
    }
}
