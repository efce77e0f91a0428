package ca.evtara.fiberemote.core.playback.availability;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.playback.entity.PlaybackPolicy;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.vod.entity.BaseVodInfo;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.availability.TiPlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

import java.io.Serializable;

/**
 * Extends Serializable, so any state an implementation holds must itself be serializable or
 * transient for serialization to succeed.
 */
public interface PlaybackAvailabilityService extends TiPlaybackAvailabilityService, Serializable {

    /**
     * A separate type from PlaybackAvailabilityBundle.Target with the same constant names. Moving
     * a value between the two needs an explicit mapping, for example by name.
     */
    enum Target {
        DEVICE, CHROMECAST, AIR_PLAY, STB
    }

    /**
     * @return true if the program could be played
     */
    boolean couldBePlayable(RightsOwner rightsOwner);

    /**
     * @return true if the program could be played on this device
     */
    boolean couldBePlayableOnDevice(RightsOwner rightsOwner);

    /**
     * @return true if the program could be played on this device, ignoring the user's subscription
     */
    boolean couldBePlayableOnDeviceIgnoreSubscription(RightsOwner rightsOwner);

    /**
     * @return true if the program could be played on a TV
     */
    boolean couldBePlayableOnTv(RightsOwner rightsOwner);

    /**
     * @return true if the program is currently playable
     */
    boolean isCurrentlyPlayable(RightsOwner rightsOwner);

    /**
     * @param ignoreSubscription whether the subscription is ignored when checking the rights
     */
    boolean isCurrentlyPlayable(RightsOwner rightsOwner, boolean ignoreSubscription);

    /**
     * @return true if the program is currently playable on the given target
     */
    boolean isCurrentlyPlayable(RightsOwner rightsOwner, Target target);

    /**
     * @param ignoreSubscription whether the subscription is ignored when checking the rights
     */
    boolean isCurrentlyPlayable(RightsOwner rightsOwner, Target target, boolean ignoreSubscription);

    /**
     * @return true if the program is currently playable on this device
     */
    boolean isCurrentlyPlayableOnDevice(RightsOwner rightsOwner);

    /**
     * @return true if the program is currently playable on a TV
     */
    boolean isCurrentlyPlayableOnTv(RightsOwner rightsOwner);

    /**
     * Checks whether the rights owner lives by a mobility exclusive rule
     */
    SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusive(RightsOwner rightsOwner);

    /**
     * Checks whether the observed rights owner lives by a mobility exclusive rule
     */
    SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusive(SCRATCHObservable<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerObservable);

    /**
     * For a given rights owner and profile, determines whether the video may be played
     */
    SCRATCHObservable<SCRATCHStateData<AvailabilityResult>> networkAvailabilityResult(SCRATCHObservable<? extends SCRATCHStateData<? extends RightsOwner>> program, SCRATCHOptional<Resolution> profile, SCRATCHExecutionQueue executionQueue);

    /**
     * @return true if the program is available on this device for at least one network state
     */
    boolean isAvailableOnDeviceForAtLeastOneNetworkState(RightsOwner rightsOwner, Right right);

    /**
     * Returns true if the given rights owner is in mobile TV usage
     */
    boolean isMobileTvUsage(RightsOwner rightsOwner);

    /**
     * Determines whether UHD is allowed on other devices
     */
    SCRATCHObservable<SCRATCHStateData<Boolean>> isUhdAllowedOnOtherDevices(SCRATCHObservable<? extends SCRATCHStateData<? extends RightsOwner>> rightsOwnerObservable, SCRATCHOptional<Resolution> profile);

    /**
     * Checks the rights of a BaseVodInfo for a subscription with an externalAppId.
     * @return The externalAppId if it exists, absent if not.
     */
    SCRATCHOptional<ExternalAppId> getExternalAppIdWithExternalSubscription(BaseVodInfo baseVodInfo);

    /**
     * Same question as isCurrentlyPlayableOnDevice, but delivered through an observable of state
     * data instead of an immediate boolean.
     */
    SCRATCHObservable<SCRATCHStateData<Boolean>> isCurrentlyPlayableOnDeviceObservable(RightsOwner rightsOwner);

    /**
     * Observable form of couldBePlayableOnDevice.
     */
    SCRATCHObservable<SCRATCHStateData<Boolean>> couldBePlayableOnDeviceObservable(RightsOwner rightsOwner);

    /**
     * Controls configuration for playing a downloaded asset.
     */
    SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackControlsConfiguration(DownloadAsset downloadAsset);

    /**
     * Controls configuration derived from a playback policy and the session type, instead of from
     * a downloaded asset.
     */
    SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackControlsConfiguration(PlaybackPolicy policy, PlaybackSessionType playbackSessionType);

    TvAccount bestTvAccountCurrentlyPlayableOnDeviceAndSubscribed(RightsOwner rightsOwner);
}
