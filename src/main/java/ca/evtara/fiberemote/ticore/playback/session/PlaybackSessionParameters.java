/*
 * Describes everything a playback session is built from. Some values are fixed when the session
 * starts, such as the playable, the starting schedule item, tokens, account identifiers,
 * resolution and language. Others are observables for settings that can change while it runs, such
 * as network state, cellular streaming permission, location service, the external device target
 * and whether errors may be reported or displayed. An instance is the sole input to
 * PlaybackSessionWrapperFactory and TitePlaybackAuthorizationFactory, and PlaybackSessionWrapper
 * republishes it through its own observable.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.playback.error.StreamFailureData;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.model.StreamingExternalDeviceTarget;
import ca.evtara.fiberemote.ticore.playback.model.VodQualifier;
import ca.evtara.fiberemote.ticore.rights.SubscriptionProvider;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface PlaybackSessionParameters {

    SCRATCHObservable<Boolean> isInfiniteLiveBufferEnabled();
    SCRATCHObservable<NetworkState> networkState();
    TiEpgScheduleItem startingSessionScheduleItem();
    VodQualifier vodQualifier();
    String npvrToken();
    boolean canRedirectToMyBellMobile();
    String grantToken();
    boolean debugForceInvalidAdEventUrl();
    SCRATCHObservable<Boolean> canReportError();
    SCRATCHObservable<Boolean> canDisplayError();
    Playable playable();
    String assetIdForLocalBookmark();
    SCRATCHObservable<Boolean> isStreamingOverCellularEnabled();
    SubscriptionProvider subscriptionProvider();
    /**
     * Wraps the failure data in SCRATCHOptional, so subscribers get a value even when there is no
     * failure data to carry.
     */
    SCRATCHObservable<SCRATCHOptional<StreamFailureData>> streamFailureData();
    List<String> mergedTvAccounts();
    SCRATCHDuration bookmarkOverride();
    Resolution resolution();
    LivePauseBufferInfo livePauseBufferInfo();
    SCRATCHObservable<StreamingExternalDeviceTarget> externalDeviceTarget();
    SCRATCHObservable<Boolean> isLocationServiceEnabled();
    /**
     * The network list arrives inside SCRATCHStateData rather than as a bare list, so consumers
     * handle it like the other state-wrapped values in this package.
     */
    SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableInternalNetworks();
    SCRATCHObservable<Boolean> isStreamingOverCellularPermissionAskedToUser();
    String programmingId();
    Language currentLanguage();
    String castingId();
    String playbackTvAccountOverride();
    String masterTvAccountId();
    boolean isWatchContentFeatureEnabled();
    String playbackTvAccountId();
    TvAccount playbackTvAccount();
}
