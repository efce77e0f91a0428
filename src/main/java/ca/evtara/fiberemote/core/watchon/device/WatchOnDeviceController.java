/*
 * Controls playback on the device: it starts and tears down playback sessions for play requests,
 * drives play, pause, speed changes and seeking, and exposes playback state as observables,
 * including speed, stream positions, stop events, actions, requested resolution and
 * picture-in-picture. It merges the base controller, onboarding steps, WatchOnDeviceController2,
 * output target, picture-in-picture and external protection contracts into one type.
 */
package ca.evtara.fiberemote.core.watchon.device;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStepsProvider;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.core.watchon.device.impl.WatchOnDeviceControllerForOutputTarget;
import ca.evtara.fiberemote.core.watchon.device.v2.WatchOnDeviceController2;
import ca.evtara.fiberemote.core.watchon.device.v2.external.protection.ExternalProtectionDetection;
import ca.evtara.fiberemote.core.watchon.device.v2.pip.MediaPlayerPictureInPictureProvider;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackAction;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface WatchOnDeviceController extends BaseController, OnBoardingStepsProvider,
        WatchOnDeviceController2, WatchOnDeviceControllerForOutputTarget, MediaPlayerPictureInPictureProvider, ExternalProtectionDetection
{
    // Playback status
    SCRATCHObservable<Boolean> isEpgTimeOutsideShortBuffer();
    /**
     * Both buffer flags are observables, so callers follow their changes rather than reading a
     * single value.
     */
    SCRATCHObservable<Boolean> useLongBuffer();

    /**
     * Start the playback for the specified <code>playRequest</code>
     */
    void startPlayback(PlayRequest playRequest);

    /**
     * Start the 'playback session' for the specified <code>playRequest</code>
     */
    SCRATCHPromise<Boolean> handlePlayRequest(PlayRequest playRequest);

    /**
     * Releases any 'player controller attachable' and 'playback session' that the current device has.
     */
    void cleanUpCurrentPlaybackSessionBeforeStartingPlayable();

    void onPlay();

    void onPause();

    /**
     * Speed changes are asynchronous and report a Boolean outcome through the returned promise;
     * playbackSpeed and isPlaybackSpeedAltered expose the resulting state.
     */
    SCRATCHPromise<Boolean> rewind();

    SCRATCHPromise<Boolean> fastForward();

    SCRATCHPromise<Boolean> resetPlaybackSpeed();

    void seekToPosition(int position);

    SCRATCHObservable<Integer> playbackSpeed();

    SCRATCHObservable<Boolean> isPlaybackSpeedAltered();

    SCRATCHObservable<Boolean> isExternalPlaybackActive();

    SCRATCHObservable<Boolean> isPictureInPictureActive();

    SCRATCHObservable<Boolean> isPictureInPicturePossible();

    SCRATCHObservable<MediaPlayerPictureInPictureProvider.PictureInPictureProvider> pictureInPictureProvider();

    /**
     * Integer position streams, one for the current stream and one for the live stream.
     */
    SCRATCHObservable<Integer> absoluteStreamPositionEvent();

    SCRATCHObservable<Integer> absoluteLiveStreamPositionEvent();

    SCRATCHObservable<SCRATCHNoContent> stopPlaybackEvent();

    SCRATCHObservable<PlaybackAction> playbackAction();

    SCRATCHObservable<Resolution> requestedVideoResolution();

    /**
     * The info provider comes wrapped in SCRATCHStateData here, unlike the plain values of the
     * other observables.
     */
    SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderUsedOnlyByDeviceOutputTarget();

    /**
     * Optional, so the absence of a configuration bundle can itself be emitted as a value.
     */
    SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundle();
}
