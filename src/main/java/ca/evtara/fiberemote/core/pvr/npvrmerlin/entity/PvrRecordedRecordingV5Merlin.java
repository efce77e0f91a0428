/*
 * Represents a completed Merlin recording and adds playback and analytics details on top of the
 * shared Merlin base. The delegate's EPG program id serves as the playback asset id, and isValid
 * depends on it being present. The session type is NPVR, while analytics report the product as
 * live and identify the channel by the supplier id of the delegate's channel.
 */
package ca.evtara.fiberemote.core.pvr.npvrmerlin.entity;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingV5Merlin;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class PvrRecordedRecordingV5Merlin extends BasePvrRecordingV5Merlin implements PvrRecordedRecording {

    public PvrRecordedRecordingV5Merlin(PvrRecordingV5Merlin pvrRecordingV5Merlin, String tvAccountId, String deviceModel, SCRATCHStateData<NetworkType> networkTypeStateData, ApplicationPreferences applicationPreferences, DateProvider dateProvider) {
        super(pvrRecordingV5Merlin, tvAccountId, deviceModel, networkTypeStateData, applicationPreferences, dateProvider);
    }

    @Override
    public KompatInstant getRecordingStartDate() {
        // Unlike getStartDate, which returns the scheduled start, this returns the actual
        // recording start.
        return delegate.recordingStartTime();
    }

    @Override
    public KompatInstant getRecordingEndDate() {
        return delegate.recordingEndTime();
    }

    @Override
    public int getChannelNumber() {
        //merlin not support channel number now
        return 0;
    }

    @Override
    public boolean isValid() {
        // A recording is playable only when getAssetId, the delegate's EPG program id, is not
        // empty.
        return SCRATCHStringUtils.isNotEmpty(getAssetId());
    }

    @Override
    public PlayableType getPlayableType() {
        return PlayableType.RECORDING;
    }

    @Override
    public String getAssetId() {
        return delegate.epgProgramId();
    }

    @Override
    public String getProgrammingId() {
        //merlin not support program id now
        return null;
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
        // Analytics classify recorded playback as live, even though getPlaybackSessionType reports
        // NPVR.
        return ProductTypeForAnalytics.LIVE;
    }

    @Override
    public String getChannelIdForAnalytics() {
        // Analytics use the supplier id of the delegate's channelId, which differs from the
        // tvServiceChannelId returned by getPvrChannelId.
        return delegate.channelId().getSupplierId();
    }

    @Override
    public String getSubProviderId() {
        //merlin not support sub provider id now
        return null;
    }

    @Override
    public String getProviderId() {
        //merlin not support provider id now
        return null;
    }

    @Override
    public String getProviderNameForAnalytics() {
        //merlin not support provider name now
        return null;
    }

    @Override
    public String getServiceAccessId() {
        //merlin not support service access id now
        return null;
    }
}
