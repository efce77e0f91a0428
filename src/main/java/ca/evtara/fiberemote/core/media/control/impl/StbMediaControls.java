/*
 * Exposes a set-top box through the MediaControls interface. The constructor builds one action
 * object per supported control, and each getter hands back that same object on every call. Channel
 * up and channel down are built on the WatchOnService. Last channel, transport, seek-to-beginning
 * and stop actions are built on the StbService, and closed captioning is built on the settings
 * helper. Seek, mute and volume return shared Unsupported instances instead. The caller supplies a
 * fullscreen behavior subject, which is read and written by both the toggle action and
 * setFullscreen.
 */
package ca.evtara.fiberemote.core.media.control.impl;

import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.control.action.MediaControlSeekAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlToggleClosedCaptioningAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlToggleFullscreenAction;
import ca.evtara.fiberemote.core.media.control.action.impl.stb.StbMediaControlChannelDownAction;
import ca.evtara.fiberemote.core.media.control.action.impl.stb.StbMediaControlChannelUpAction;
import ca.evtara.fiberemote.core.media.control.action.impl.stb.StbMediaControlFastForwardAction;
import ca.evtara.fiberemote.core.media.control.action.impl.stb.StbMediaControlLastChannelAction;
import ca.evtara.fiberemote.core.media.control.action.impl.stb.StbMediaControlPlayPauseAction;
import ca.evtara.fiberemote.core.media.control.action.impl.stb.StbMediaControlRewindAction;
import ca.evtara.fiberemote.core.media.control.action.impl.stb.StbMediaControlSeekToBeginningAction;
import ca.evtara.fiberemote.core.media.control.action.impl.stb.StbMediaControlSkipBackAction;
import ca.evtara.fiberemote.core.media.control.action.impl.stb.StbMediaControlSkipForwardAction;
import ca.evtara.fiberemote.core.media.control.action.impl.stb.StbMediaControlStopAction;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class StbMediaControls implements MediaControls
{
    /**
     * All action fields are final and assigned only in the constructor, so repeated calls to a
     * getter return one instance rather than a new action each time.
     */
    private final MediaControlAction channelUpAction;
    private final MediaControlAction channelDownAction;
    private final MediaControlAction lastChannelAction;
    private final MediaControlAction rewindAction;
    private final MediaControlAction fastForwardAction;
    private final MediaControlAction skipBackAction;
    private final MediaControlAction skipForwardAction;
    private final MediaControlAction seekToBeginning;
    private final MediaControlAction playPauseAction;
    private final MediaControlAction stopAction;
    private final MediaControlAction toggleFullscreenAction;
    private final MediaControlAction toggleClosedCaptioningAction;
    
    /**
     * This is the same subject object handed to toggleFullscreenAction; setFullscreen writes to it
     * directly, so both paths act on one fullscreen state.
     */
    private final SCRATCHBehaviorSubject<Boolean> isFullscreenObservable;
    private final SCRATCHObservable<VideoPlayerState> videoPlayerState;

    public StbMediaControls(StbService stbService, WatchOnService watchOnService, ApplicationSettingsHelper applicationSettingsHelper,
            SCRATCHBehaviorSubject<Boolean> isFullscreenObservable,
            SCRATCHObservable<VideoPlayerState> videoPlayerState)
    {
        // Channel stepping goes through WatchOnService, while last channel and the playback
        // actions below use StbService.
        this.channelUpAction = new StbMediaControlChannelUpAction(watchOnService);
        this.channelDownAction = new StbMediaControlChannelDownAction(watchOnService);
        this.lastChannelAction = new StbMediaControlLastChannelAction(stbService);
        this.rewindAction = new StbMediaControlRewindAction(stbService);
        this.fastForwardAction = new StbMediaControlFastForwardAction(stbService);
        this.skipBackAction = new StbMediaControlSkipBackAction(stbService);
        this.skipForwardAction = new StbMediaControlSkipForwardAction(stbService);
        this.seekToBeginning = new StbMediaControlSeekToBeginningAction(stbService);
        this.playPauseAction = new StbMediaControlPlayPauseAction(stbService);
        this.stopAction = new StbMediaControlStopAction(stbService);
        // The toggle action gets the caller's subject reference itself, so its updates reach the
        // same observers as setFullscreen and as whoever created the subject.
        this.toggleFullscreenAction = new MediaControlToggleFullscreenAction(isFullscreenObservable);
        this.toggleClosedCaptioningAction = new MediaControlToggleClosedCaptioningAction(applicationSettingsHelper);

        this.isFullscreenObservable = isFullscreenObservable;
        this.videoPlayerState = videoPlayerState;
    }

    /**
     * Seek takes its Unsupported instance from MediaControlSeekAction, a different type from the
     * MediaControlAction one returned by mute and the volume getters.
     */
    @Override
    public MediaControlSeekAction seek()
    {
        return MediaControlSeekAction.Unsupported.sharedInstance();
    }

    @Override
    public MediaControlAction mute()
    {
        return MediaControlAction.Unsupported.sharedInstance();
    }

    @Override
    public MediaControlAction raiseVolume()
    {
        return MediaControlAction.Unsupported.sharedInstance();
    }

    @Override
    public MediaControlAction lowerVolume()
    {
        return MediaControlAction.Unsupported.sharedInstance();
    }

    @Override
    public void setFullscreen(boolean isFullscreen)
    {
        // Goes through notifyEventIfChanged on the shared subject rather than the toggle action,
        // so an explicit value is set instead of flipping the current one.
        isFullscreenObservable.notifyEventIfChanged(isFullscreen);
    }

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

    /**
     * pause, play and playPause all return the single playPauseAction, so the action never learns
     * which of the three the caller asked for; any difference in effect must come from that
     * action's own state.
     */
    @Override
    public MediaControlAction pause()
    {
        return playPauseAction;
    }

    @Override
    public MediaControlAction play()
    {
        return playPauseAction;
    }

    @Override
    public MediaControlAction playPause()
    {
        return playPauseAction;
    }

    @Override
    public MediaControlAction rewind()
    {

        return rewindAction;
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
    public MediaControlAction stop()
    {
        return stopAction;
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
