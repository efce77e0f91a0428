/*
 * Declares the streams a device player consumes: seek targets, speed and whether it is altered, a
 * bitrate cap, playback actions, caption state, session configuration, protection detection and a
 * stop signal. It also inherits the picture-in-picture provider calls, the attach lifecycle and
 * the Serializable marker.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.playback;

import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.core.watchon.device.v2.external.protection.ExternalProtectionDetection;
import ca.evtara.fiberemote.core.watchon.device.v2.pip.MediaPlayerPictureInPictureProvider;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackAction;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;

public interface PlaybackDecorator extends SCRATCHAttachable, Serializable, MediaPlayerPictureInPictureProvider
{
    SCRATCHObservable<Integer> seekToPositionEvent();

    SCRATCHObservable<Integer> playbackSpeed();

    SCRATCHObservable<Integer> seekToLivePositionEvent();

    SCRATCHObservable<Integer> maxBitrate();

    SCRATCHObservable<PlaybackAction> playbackEvent();

    SCRATCHObservable<Boolean> isClosedCaptioningEnabled();

    /**
     * An empty optional is a valid value here. Consumers must handle the absence of a
     * configuration bundle.
     */
    SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundle();

    ExternalProtectionDetection externalProtectionDetection();

    SCRATCHObservable<Boolean> isPlaybackSpeedAltered();

    /**
     * The stop signal carries no payload. Subscribers learn only that a stop happened, not why.
     */
    SCRATCHObservable<SCRATCHNoContent> stopPlaybackEvent();
}
