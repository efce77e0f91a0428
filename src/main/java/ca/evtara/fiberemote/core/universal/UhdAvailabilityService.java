package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Every answer is an observable, so UHD support can change over time and subscribers receive
 * updated values rather than a single result.
 */
public interface UhdAvailabilityService {

    /**
     * The three fixture checks stand apart from the isUhdAllowed methods below, whose docs point
     * callers to supportedResolution instead.
     */
    SCRATCHObservable<Boolean> fixtureIsDeviceInLiveUhdAllowedDeviceList();

    SCRATCHObservable<Boolean> fixtureIsDeviceInVodUhdAllowedDeviceList();

    SCRATCHObservable<Boolean> fixtureIsUhdSupported();

    /**
     *
     * Determine if UHD feature on this device can be used at the moment.
     *
     * Instead of calling this method directly,
     * supportedResolution(playableType, channelResolution) should be called
     * to determine the best supported resolution.
     *
     * @return TRUE, if UHD playback is allowed on this device.
     */
    SCRATCHObservable<Boolean> isUhdAllowedOnDevice();

    /**
     *
     * Determines if the requested PlayableType can be played using
     * Uhd on this device.
     *
     * Instead of calling this method directly,
     * supportedResolution(playableType, channelResolution) should be called
     * to determine the best supported resolution.
     *
     * @param playableType PlayableType to evaluate
     * @return TRUE, if UHD playback of this PlayableType is allowed on this device
     */
    SCRATCHObservable<Boolean> isUhdAllowedOnDevice(PlayableType playableType);

    /**
     *
     * Different device types can have different uhd playback ability.
     *
     * @param playableType PlayableType to evaluate
     * @return TRUE, if UHD playback of this PlayableType is allowed on other devices
     */
    SCRATCHObservable<Boolean> isUhdAllowedOnOtherDevices(PlayableType playableType);

    /**
     *
     * Resolves the highest supported resolution.
     *
     * @param playableType Type of the event that will be played.
     * @param channelResolution channelResolution of the event to be played
     * @return Best resolution that can be played
     */
    SCRATCHObservable<Resolution> supportedResolution(PlayableType playableType, Resolution channelResolution);

}
