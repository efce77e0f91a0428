package ca.evtara.fiberemote.core.media.output;

import ca.evtara.fiberemote.core.watchon.airplay.DeviceOutputTargetDestinationScreen;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.core.watchon.device.v2.pip.MediaPlayerPictureInPictureProvider;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

/**
 * Output target that plays on this device. It exposes the destination screen, external playback
 * and picture-in-picture state.
 */
public interface DeviceOutputTarget extends MediaOutputTarget {
    SCRATCHObservable<DeviceOutputTargetDestinationScreen> destinationScreen();
    
    /**
     * {@code true} if current playback is external (eg. on an external display)
     */
    SCRATCHObservable<Boolean> isExternalPlaybackActive();

    /**
     * The Picture-In-Picture provider of this output target
     */
    SCRATCHObservable<MediaPlayerPictureInPictureProvider.PictureInPictureProvider> pictureInPictureProvider();

    /**
     * {@code true} if the current-playing device is in Picture-In-Picture (PIP) mode
     */
    SCRATCHObservable<Boolean> isPictureInPictureActive();

    /**
     * Wrapped as optional so an absent controller is a value rather than null. The debug
     * information waits for a present one.
     */
    SCRATCHObservable<SCRATCHOptional<WatchOnDeviceController>> watchOnDeviceController();
}
