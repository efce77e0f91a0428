/*
 * Groups the controls for playback on the local device into one MediaControls object, building
 * every action once and returning those same instances from the getters; only stop is unsupported.
 * A WatchOnDeviceController can be attached at any time through a holder the seek action receives
 * at construction. Pause, play, rewind, fast forward and the three channel actions are given this
 * object itself, and the channel actions also get HandheldService, RecentlyWatchedService and the
 * output target type. Mute and volume actions share the muted and volume subjects plus one saved
 * pre-mute volume counter, and play/pause chooses between the play and pause actions from the
 * player state stream.
 */
package ca.evtara.fiberemote.core.media.control.impl;

import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.control.action.MediaControlSeekAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlFastForwardAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlPlayPauseAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlRewindAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlSeekToBeginningAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlSkipBackAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlSkipForwardAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlToggleClosedCaptioningAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlToggleFullscreenAction;
import ca.evtara.fiberemote.core.media.control.action.impl.device.DeviceMediaControlChannelChangeAction;
import ca.evtara.fiberemote.core.media.control.action.impl.device.DeviceMediaControlModifyVolumeAction;
import ca.evtara.fiberemote.core.media.control.action.impl.device.DeviceMediaControlMuteAction;
import ca.evtara.fiberemote.core.media.control.action.impl.device.DeviceMediaControlPauseAction;
import ca.evtara.fiberemote.core.media.control.action.impl.device.DeviceMediaControlPlayAction;
import ca.evtara.fiberemote.core.media.control.action.impl.device.DeviceMediaControlSeekAction;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionManager;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class DeviceMediaControls implements MediaControls
{
    /**
     * Starts empty; the seek action is given this holder rather than a controller, which is the
     * holder setWatchOnDeviceController later fills.
     */
    private final AtomicReference<WatchOnDeviceController> watchOnDeviceControllerRef = new AtomicReference<>();
    private final SCRATCHBehaviorSubject<Boolean> isMutedObservable;
    private final SCRATCHBehaviorSubject<Integer> currentVolumeObservable;
    private final MediaControlSeekAction seekAction;
    private final MediaControlAction seekToBeginning;
    private final MediaControlAction skipBackAction;
    private final MediaControlAction skipForwardAction;
    private final MediaControlAction pauseAction;
    private final MediaControlAction playAction;
    private final MediaControlRewindAction rewindAction;
    private final MediaControlFastForwardAction fastForwardAction;
    private final MediaControlAction playPauseAction;
    private final MediaControlAction muteAction;
    private final MediaControlAction raiseVolumeAction;
    private final MediaControlAction lowerVolumeAction;
    private final MediaControlAction channelUpAction;
    private final MediaControlAction channelDownAction;
    private final MediaControlAction lastChannelAction;
    private final MediaControlAction toggleFullscreenAction;
    private final MediaControlToggleClosedCaptioningAction toggleClosedCaptioningAction;
    /**
     * Saved volume shared by the mute action and both volume-change actions; the short constructor
     * starts it at 0.
     */
    private final AtomicInteger lastVolumeBeforeMuting;
    private final SCRATCHBehaviorSubject<Boolean> isFullscreenObservable;

    public DeviceMediaControls(SCRATCHObservable<Integer> skipBackSecondsObservable, SCRATCHObservable<Integer> skipForwardSecondsObservable,
            int lowerRaiseVolumeStepValue, SCRATCHObservable<SCRATCHStateData<Integer>> stateDataObservable,
            SCRATCHBehaviorSubject<Boolean> isMutedObservable, SCRATCHBehaviorSubject<Integer> currentVolumeObservable, SCRATCHBehaviorSubject<Boolean> isFullscreenObservable,
            SCRATCHObservable<VideoPlayerState> playerStateObservable, MediaOutputTarget.Type mediaOutputTargetType, HandheldService handheldService,
            RecentlyWatchedService recentlyWatchedService, PlaybackOngoingActionManager playbackOngoingActionManager, ApplicationSettingsHelper applicationSettingsHelper)
    {
        // Delegates with a fresh counter set to 0, so the saved pre-mute volume is not shared with
        // any other object; the longer constructor lets a caller pass its own.
        this(skipBackSecondsObservable, skipForwardSecondsObservable, lowerRaiseVolumeStepValue, stateDataObservable, isMutedObservable, currentVolumeObservable, isFullscreenObservable,
                playerStateObservable, mediaOutputTargetType, handheldService, recentlyWatchedService, playbackOngoingActionManager, new AtomicInteger(0), applicationSettingsHelper);
    }

    public DeviceMediaControls(SCRATCHObservable<Integer> skipBackSecondsObservable, SCRATCHObservable<Integer> skipForwardSecondsObservable, int lowerRaiseVolumeStepValue,
            SCRATCHObservable<SCRATCHStateData<Integer>> stateDataObservable, SCRATCHBehaviorSubject<Boolean> isMutedObservable, SCRATCHBehaviorSubject<Integer> currentVolumeObservable,
            SCRATCHBehaviorSubject<Boolean> isFullscreenObservable, SCRATCHObservable<VideoPlayerState> playerStateObservable, MediaOutputTarget.Type mediaOutputTargetType, HandheldService handheldService,
            RecentlyWatchedService recentlyWatchedService, PlaybackOngoingActionManager playbackOngoingActionManager, AtomicInteger lastVolumeBeforeMuting,
            ApplicationSettingsHelper applicationSettingsHelper)
    {
        this.isMutedObservable = isMutedObservable;
        this.currentVolumeObservable = currentVolumeObservable;
        // Must be assigned before the seek-to-beginning and skip actions that wrap it; reading
        // this blank final field by name earlier would not compile.
        this.seekAction = new DeviceMediaControlSeekAction(watchOnDeviceControllerRef);
        this.seekToBeginning = new MediaControlSeekToBeginningAction(seekAction);
        this.skipBackAction = new MediaControlSkipBackAction(seekAction, stateDataObservable, skipBackSecondsObservable);
        this.skipForwardAction = new MediaControlSkipForwardAction(seekAction, stateDataObservable, skipForwardSecondsObservable);
        // Pause, play, rewind, fast forward and the channel actions receive this object while the
        // constructor is still running; fields assigned further down, such as
        // lastVolumeBeforeMuting and isFullscreenObservable, are still null at that point.
        this.pauseAction = new DeviceMediaControlPauseAction(this);
        this.playAction = new DeviceMediaControlPlayAction(this);
        this.rewindAction = new MediaControlRewindAction(this, playbackOngoingActionManager);
        this.fastForwardAction = new MediaControlFastForwardAction(this, playbackOngoingActionManager);
        // Play/pause receives the play and pause actions built just above plus the player-state
        // stream, so it must come after them.
        this.playPauseAction = new MediaControlPlayPauseAction(playerStateObservable, playAction, pauseAction);
        // Mute and both volume actions share the two subjects and the same lastVolumeBeforeMuting
        // counter, so a mute and a later volume change see one saved level.
        this.muteAction = new DeviceMediaControlMuteAction(isMutedObservable, currentVolumeObservable, lastVolumeBeforeMuting);
        this.raiseVolumeAction = new DeviceMediaControlModifyVolumeAction(currentVolumeObservable, isMutedObservable, lastVolumeBeforeMuting, lowerRaiseVolumeStepValue);
        // Lowering reuses the raise class with the step negated: with a step of 5, raise adjusts
        // by +5 and lower by -5.
        this.lowerVolumeAction = new DeviceMediaControlModifyVolumeAction(currentVolumeObservable, isMutedObservable, lastVolumeBeforeMuting, -lowerRaiseVolumeStepValue);
        // Up, down and last channel are one class configured by Direction; all three get the same
        // services and output target type.
        this.channelUpAction = new DeviceMediaControlChannelChangeAction(this, handheldService, recentlyWatchedService, mediaOutputTargetType, DeviceMediaControlChannelChangeAction.Direction.UP);
        this.channelDownAction = new DeviceMediaControlChannelChangeAction(this, handheldService, recentlyWatchedService, mediaOutputTargetType, DeviceMediaControlChannelChangeAction.Direction.DOWN);
        this.lastChannelAction = new DeviceMediaControlChannelChangeAction(this, handheldService, recentlyWatchedService, mediaOutputTargetType, DeviceMediaControlChannelChangeAction.Direction.LAST);
        this.toggleFullscreenAction = new MediaControlToggleFullscreenAction(isFullscreenObservable);
        this.toggleClosedCaptioningAction = new MediaControlToggleClosedCaptioningAction(applicationSettingsHelper);
        this.lastVolumeBeforeMuting = lastVolumeBeforeMuting;
        this.isFullscreenObservable = isFullscreenObservable;
    }

    /**
     * May be called at any time after construction, including with null; the AtomicReference makes
     * the new controller visible to other threads that read it through the getter or the seek
     * action's holder.
     */
    public void setWatchOnDeviceController(WatchOnDeviceController watchOnDeviceController)
    {
        this.watchOnDeviceControllerRef.set(watchOnDeviceController);
    }

    /**
     * Returns null until setWatchOnDeviceController has been called with a controller.
     */
    public WatchOnDeviceController getWatchOnDeviceController()
    {
        return watchOnDeviceControllerRef.get();
    }

    /**
     * Stop is the only control this class does not support; it returns the shared Unsupported
     * instance rather than null.
     */
    @Override
    public MediaControlAction stop()
    {
        return MediaControlAction.Unsupported.sharedInstance();
    }

    @Override
    public void setFullscreen(boolean fullscreen)
    {
        // Emits through notifyEvent on the subject shared with the toggle action;
        // ChromecastMediaControls goes through notifyEventIfChanged instead.
        isFullscreenObservable.notifyEvent(fullscreen);
    }

    /**
     * This and the remaining getters return the instances created in the constructor, so repeated
     * calls give the same object.
     */
    @Override
    public MediaControlAction channelDown()
    {
        return channelDownAction;
    }

    @Override
    public MediaControlAction channelUp()
    {
        return channelUpAction;
    }

    @Override
    public MediaControlAction fastForward()
    {
        return fastForwardAction;
    }

    @Override
    public MediaControlAction lastChannel()
    {
        return lastChannelAction;
    }

    @Override
    public MediaControlAction lowerVolume()
    {
        return lowerVolumeAction;
    }

    @Override
    public MediaControlAction mute()
    {
        return muteAction;
    }

    @Override
    public MediaControlAction pause()
    {
        return pauseAction;
    }

    @Override
    public MediaControlAction play()
    {
        return playAction;
    }

    @Override
    public MediaControlAction playPause()
    {
        return playPauseAction;
    }

    @Override
    public MediaControlAction raiseVolume()
    {
        return raiseVolumeAction;
    }

    @Override
    public MediaControlAction rewind()
    {
        return rewindAction;
    }

    @Override
    public MediaControlSeekAction seek()
    {
        return seekAction;
    }

    @Override
    public MediaControlAction seekToBeginning()
    {
        return seekToBeginning;
    }

    @Override
    public MediaControlAction skipBack()
    {
        return skipBackAction;
    }

    @Override
    public MediaControlAction skipForward()
    {
        return skipForwardAction;
    }

    @Override
    public MediaControlAction toggleClosedCaptioning()
    {
        return toggleClosedCaptioningAction;
    }

    @Override
    public MediaControlAction toggleFullscreen()
    {
        return toggleFullscreenAction;
    }
}
