/*
 * Groups the controls available while casting to Chromecast into one MediaControls object,
 * building every action once in the constructor and returning those same instances from the
 * getters. Casting-specific actions (seek, play, pause and the channel actions) talk to
 * castManager, the media player provider, HandheldService or RecentlyWatchedService, while the
 * generic seek-to-beginning and skip actions are layered on the single seek action. Play/pause
 * picks between the play and pause actions based on the player state stream. Fullscreen state
 * lives in one shared subject that both setFullscreen and the toggle action use; the controls with
 * no casting equivalent return the shared Unsupported instance.
 */
package ca.evtara.fiberemote.core.media.control.impl;

import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.control.action.MediaControlSeekAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlPlayPauseAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlSeekToBeginningAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlSkipBackAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlSkipForwardAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlToggleClosedCaptioningAction;
import ca.evtara.fiberemote.core.media.control.action.impl.MediaControlToggleFullscreenAction;
import ca.evtara.fiberemote.core.media.control.action.impl.chromecast.ChromecastMediaControlChannelDownAction;
import ca.evtara.fiberemote.core.media.control.action.impl.chromecast.ChromecastMediaControlChannelUpAction;
import ca.evtara.fiberemote.core.media.control.action.impl.chromecast.ChromecastMediaControlLastChannelAction;
import ca.evtara.fiberemote.core.media.control.action.impl.chromecast.ChromecastMediaControlPauseAction;
import ca.evtara.fiberemote.core.media.control.action.impl.chromecast.ChromecastMediaControlPlayAction;
import ca.evtara.fiberemote.core.media.control.action.impl.chromecast.ChromecastMediaControlSeekAction;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class ChromecastMediaControls implements MediaControls
{
    private final MediaControlAction channelUpAction;
    private final MediaControlAction channelDownAction;
    private final MediaControlAction lastChannelAction;
    /**
     * Single Chromecast seek action; seek-to-beginning and both skip actions wrap it, so every
     * seek these controls make goes through castManager.
     */
    private final MediaControlSeekAction seekAction;
    private final MediaControlAction seekToBeginning;
    private final MediaControlAction skipBackAction;
    private final MediaControlAction skipForwardAction;
    private final MediaControlAction pauseAction;
    private final MediaControlAction playAction;
    private final MediaControlAction playPauseAction;
    private final MediaControlAction toggleFullscreenAction;
    private final MediaControlAction toggleClosedCaptioningAction;
    /**
     * The same subject is handed to toggleFullscreenAction, so setFullscreen and the toggle act on
     * one fullscreen state.
     */
    private final SCRATCHBehaviorSubject<Boolean> isFullscreenObservable;

    public ChromecastMediaControls(MediaPlayer.Provider mediaPlayerProvider, CastManager castManager, HandheldService handheldService, RecentlyWatchedService recentlyWatchedService,
            ApplicationSettingsHelper applicationSettingsHelper, SCRATCHBehaviorSubject<Boolean> isFullscreenObservable,
            SCRATCHObservable<Integer> skipBackSecondsObservable, SCRATCHObservable<Integer> skipForwardSecondsObservable,
            SCRATCHObservable<SCRATCHStateData<Integer>> seekStateObservable, SCRATCHObservable<VideoPlayerState> playerStateObservable)
    {
        // Channel up and down go through the media player provider and HandheldService, while last
        // channel uses RecentlyWatchedService instead.
        this.channelUpAction = new ChromecastMediaControlChannelUpAction(mediaPlayerProvider, handheldService);
        this.channelDownAction = new ChromecastMediaControlChannelDownAction(mediaPlayerProvider, handheldService);
        this.lastChannelAction = new ChromecastMediaControlLastChannelAction(mediaPlayerProvider, recentlyWatchedService);
        // Must be assigned before the three actions that wrap it; reading this blank final field
        // by name earlier in the constructor would not compile.
        this.seekAction = new ChromecastMediaControlSeekAction(castManager);
        this.seekToBeginning = new MediaControlSeekToBeginningAction(seekAction);
        // Skip back and skip forward share the seek action and the seek-state stream and differ
        // only in which seconds observable they read.
        this.skipBackAction = new MediaControlSkipBackAction(seekAction, seekStateObservable, skipBackSecondsObservable);
        this.skipForwardAction = new MediaControlSkipForwardAction(seekAction, seekStateObservable, skipForwardSecondsObservable);
        this.pauseAction = new ChromecastMediaControlPauseAction(castManager);
        this.playAction = new ChromecastMediaControlPlayAction(castManager);
        // Play/pause receives the already built play and pause actions plus the player-state
        // stream, so it drives the same castManager-backed instances rather than new ones; those
        // two must be assigned first.
        this.playPauseAction = new MediaControlPlayPauseAction(playerStateObservable, playAction, pauseAction);
        this.toggleFullscreenAction = new MediaControlToggleFullscreenAction(isFullscreenObservable);
        this.toggleClosedCaptioningAction = new MediaControlToggleClosedCaptioningAction(applicationSettingsHelper);
        this.isFullscreenObservable = isFullscreenObservable;
    }

    /**
     * Rewind, fast forward, stop, mute and both volume controls have no casting equivalent here;
     * each returns the shared Unsupported instance, so callers never get null.
     */
    @Override
    public MediaControlAction rewind()
    {
        return MediaControlAction.Unsupported.sharedInstance();
    }

    @Override
    public MediaControlAction fastForward()
    {
        return MediaControlAction.Unsupported.sharedInstance();
    }

    @Override
    public MediaControlAction stop()
    {
        return MediaControlAction.Unsupported.sharedInstance();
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
    public void setFullscreen(boolean fullscreen)
    {
        // Uses notifyEventIfChanged on the shared subject, whereas
        // DeviceMediaControls.setFullscreen calls notifyEvent.
        isFullscreenObservable.notifyEventIfChanged(fullscreen);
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
    public MediaControlAction lastChannel()
    {
        return lastChannelAction;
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
