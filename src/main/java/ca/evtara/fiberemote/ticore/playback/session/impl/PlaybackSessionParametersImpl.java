/*
 * Holds the inputs of one playback session as final values set once in the constructor. Most
 * accessors return the stored value or stream as it was passed, so callers share the same list and
 * observable instances. A few values are derived from the playable and the accounts: the playback
 * account id, the account override, the VOD qualifier, the programming id and the redirect flag.
 * These are recomputed on every call rather than cached, so they follow any change in the
 * playable's state.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.playback.error.StreamFailureData;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.model.StreamingExternalDeviceTarget;
import ca.evtara.fiberemote.ticore.playback.model.VodQualifier;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.rights.SubscriptionProvider;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * No setter exists, but the referenced objects, such as the list and the streams, are not copied
 * and can still change through other references.
 */
public class PlaybackSessionParametersImpl implements PlaybackSessionParameters {
    private final Playable playable;
    private final Resolution resolution;
    private final String masterTvAccountId;
    private final TvAccount playbackTvAccount;
    private final List<String> mergedTvAccounts;
    private final boolean isWatchContentFeatureEnabled;
    /**
     * Each observable field is kept and returned as the same instance. Every consumer therefore
     * subscribes to one shared source, and this class never subscribes to any of them.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableInternalNetworks;
    private final SCRATCHObservable<StreamingExternalDeviceTarget> externalDeviceTarget;
    private final SubscriptionProvider subscriptionProvider;
    private final int livePauseIsTimeShiftedToleranceInSeconds;
    private final boolean debugForceInvalidAdEventUrl;
    private final boolean canRedirectToMyBellMobileFeatureEnabled;
    private final SCRATCHObservable<Boolean> isInfiniteLiveBufferEnabled;
    private final SCRATCHObservable<Boolean> isStreamingOverCellularEnabled;
    private final SCRATCHObservable<Boolean> isStreamingOverCellularPermissionAskedToUser;
    private final SCRATCHObservable<NetworkState> networkState;
    private final SCRATCHObservable<SCRATCHOptional<StreamFailureData>> streamFailureData;
    private final String assetIdForLocalBookmark;
    private final SCRATCHDuration bookmarkOverride;
    private final String npvrToken;
    private final String grantToken;
    private final LivePauseBufferInfo livePauseBufferInfo;
    private final String castingId;
    private final TiEpgScheduleItem startingSessionScheduleItem;
    private final SCRATCHObservable<Boolean> isLocationServiceEnabled;
    private final SCRATCHObservable<Boolean> canDisplayError;
    private final SCRATCHObservable<Boolean> canReportError;
    private final Language currentLanguage;

    /**
     * Parameter order differs from field order. The tolerance comes before subscriptionProvider,
     * and isLocationServiceEnabled sits between the infinite-buffer and cellular flags. Many
     * neighbouring parameters share a type: four Strings near the end and several Boolean
     * observables. A positional swap compiles without error, so callers must match names
     * carefully.
     */
    public PlaybackSessionParametersImpl(Playable playable,
                                         Resolution resolution,
                                         String masterTvAccountId,
                                         TvAccount playbackTvAccount,
                                         List<String> mergedTvAccounts,
                                         boolean isWatchContentFeatureEnabled,
                                         int livePauseIsTimeShiftedToleranceInSeconds,
                                         SubscriptionProvider subscriptionProvider,
                                         SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableInternalNetworks,
                                         SCRATCHObservable<StreamingExternalDeviceTarget> externalDeviceTarget,
                                         boolean debugForceInvalidAdEventUrl,
                                         boolean canRedirectToMyBellMobileFeatureEnabled,
                                         SCRATCHObservable<Boolean> isInfiniteLiveBufferEnabled,
                                         SCRATCHObservable<Boolean> isLocationServiceEnabled,
                                         SCRATCHObservable<Boolean> isStreamingOverCellularEnabled,
                                         SCRATCHObservable<Boolean> isStreamingOverCellularPermissionAskedToUser,
                                         SCRATCHObservable<NetworkState> networkState,
                                         SCRATCHObservable<Boolean> canDisplayError,
                                         SCRATCHObservable<Boolean> canReportError,
                                         SCRATCHObservable<SCRATCHOptional<StreamFailureData>> streamFailureData,
                                         Language currentLanguage,
                                         String assetIdForLocalBookmark,
                                         SCRATCHDuration bookmarkOverride,
                                         String npvrToken,
                                         String grantToken,
                                         LivePauseBufferInfo livePauseBufferInfo,
                                         String castingId,
                                         TiEpgScheduleItem startingSessionScheduleItem) {
        this.playable = playable;
        this.resolution = resolution;
        this.masterTvAccountId = masterTvAccountId;
        this.playbackTvAccount = playbackTvAccount;
        // The list is stored by reference, so later changes the caller makes to it show through
        // mergedTvAccounts().
        this.mergedTvAccounts = mergedTvAccounts;
        this.isWatchContentFeatureEnabled = isWatchContentFeatureEnabled;
        this.availableInternalNetworks = availableInternalNetworks;
        this.externalDeviceTarget = externalDeviceTarget;
        this.subscriptionProvider = subscriptionProvider;
        this.livePauseIsTimeShiftedToleranceInSeconds = livePauseIsTimeShiftedToleranceInSeconds;
        this.debugForceInvalidAdEventUrl = debugForceInvalidAdEventUrl;
        this.canRedirectToMyBellMobileFeatureEnabled = canRedirectToMyBellMobileFeatureEnabled;
        this.isInfiniteLiveBufferEnabled = isInfiniteLiveBufferEnabled;
        this.isStreamingOverCellularEnabled = isStreamingOverCellularEnabled;
        this.isStreamingOverCellularPermissionAskedToUser = isStreamingOverCellularPermissionAskedToUser;
        this.networkState = networkState;
        this.streamFailureData = streamFailureData;
        this.assetIdForLocalBookmark = assetIdForLocalBookmark;
        this.bookmarkOverride = bookmarkOverride;
        this.npvrToken = npvrToken;
        this.grantToken = grantToken;
        this.livePauseBufferInfo = livePauseBufferInfo;
        this.castingId = castingId;
        this.startingSessionScheduleItem = startingSessionScheduleItem;
        this.isLocationServiceEnabled = isLocationServiceEnabled;
        this.canDisplayError = canDisplayError;
        this.canReportError = canReportError;
        this.currentLanguage = currentLanguage;
    }

    /**
     * Reads the id from the account on each call. A null playbackTvAccount throws
     * NullPointerException, which also affects playbackTvAccountOverride, since it calls this
     * method.
     */
    @Override
    public String playbackTvAccountId() {
        return playbackTvAccount.getTvAccountId();
    }

    /**
     * Both conditions must hold. With the feature flag on and a live session type, the result is
     * true. With the flag off, the session type is never checked.
     */
    @Override
    public boolean canRedirectToMyBellMobile() {
        return canRedirectToMyBellMobileFeatureEnabled && playable.getPlaybackSessionType().isLivePlaybackSessionType();
    }

    /**
     * For example, master "A" and playback "B" return "B", while master "A" and playback "A"
     * return null, meaning no override. masterTvAccountId must not be null, or equals throws.
     */
    @Override
    public String playbackTvAccountOverride() {
        return !(masterTvAccountId.equals(playbackTvAccountId())) ? playbackTvAccountId() : null;
    }

    /**
     * Maps VOD to FEATURE and TRAILER to PREVIEW. Every other session type yields null. A null
     * session type would throw NullPointerException from the switch.
     */
    @Override
    public VodQualifier vodQualifier() {
        switch (playable.getPlaybackSessionType()) {
            case VOD: return VodQualifier.FEATURE;
            case TRAILER: return VodQualifier.PREVIEW;
            default: return null;
        }
    }

    /**
     * Delegates to the playable on each call instead of storing a copy.
     */
    @Override
    public String programmingId() {
        return playable.getProgrammingId();
    }

    @Override
    public String assetIdForLocalBookmark() {
        return assetIdForLocalBookmark;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableInternalNetworks() {
        return availableInternalNetworks;
    }

    @Override
    public SCRATCHDuration bookmarkOverride() {
        return bookmarkOverride;
    }

    @Override
    public SCRATCHObservable<Boolean> canDisplayError() {
        return this.canDisplayError;
    }

    @Override
    public SCRATCHObservable<Boolean> canReportError() {
        return this.canReportError;
    }

    @Override
    public String castingId() {
        return castingId;
    }

    @Override
    public Language currentLanguage() {
        return currentLanguage;
    }

    @Override
    public boolean debugForceInvalidAdEventUrl() {
        return debugForceInvalidAdEventUrl;
    }

    @Override
    public SCRATCHObservable<StreamingExternalDeviceTarget> externalDeviceTarget() {
        return externalDeviceTarget;
    }

    @Override
    public String grantToken() {
        return grantToken;
    }

    @Override
    public SCRATCHObservable<Boolean> isInfiniteLiveBufferEnabled() {
        return isInfiniteLiveBufferEnabled;
    }

    @Override
    public SCRATCHObservable<Boolean> isLocationServiceEnabled() {
        return this.isLocationServiceEnabled;
    }

    @Override
    public SCRATCHObservable<Boolean> isStreamingOverCellularEnabled() {
        return this.isStreamingOverCellularEnabled;
    }

    @Override
    public SCRATCHObservable<Boolean> isStreamingOverCellularPermissionAskedToUser() {
        return this.isStreamingOverCellularPermissionAskedToUser;
    }

    @Override
    public boolean isWatchContentFeatureEnabled() {
        return isWatchContentFeatureEnabled;
    }

    @Override
    public LivePauseBufferInfo livePauseBufferInfo() {
        return livePauseBufferInfo;
    }

    @Override
    public String masterTvAccountId() {
        return masterTvAccountId;
    }

    /**
     * The internal list itself is returned, not a copy, so a caller that modifies it changes what
     * every later caller sees.
     */
    @Override
    public List<String> mergedTvAccounts() {
        return mergedTvAccounts;
    }

    @Override
    public SCRATCHObservable<NetworkState> networkState() {
        return this.networkState;
    }

    @Override
    public String npvrToken() {
        return npvrToken;
    }

    @Override
    public Playable playable() {
        return playable;
    }

    @Override
    public TvAccount playbackTvAccount() {
        return playbackTvAccount;
    }

    @Override
    public Resolution resolution() {
        return resolution;
    }

    /**
     * Returned exactly as passed to the constructor, with no null check or default.
     */
    @Override
    public TiEpgScheduleItem startingSessionScheduleItem() {
        return startingSessionScheduleItem;
    }

    /**
     * The stream is handed back as given. Whether an optional is empty or filled is decided by
     * whoever supplied it, not by this class.
     */
    @Override
    public SCRATCHObservable<SCRATCHOptional<StreamFailureData>> streamFailureData() {
        return streamFailureData;
    }

    @Override
    public SubscriptionProvider subscriptionProvider() {
        return subscriptionProvider;
    }
}
