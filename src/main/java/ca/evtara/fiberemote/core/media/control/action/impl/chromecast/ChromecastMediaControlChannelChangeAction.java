/*
 * Base for channel-change actions sent to the cast player. Each subclass names a target channel,
 * and execute turns it into a play request for the current media player. PiP expansion is switched
 * off, and execute resolves false when there is no channel. These actions cannot be interrupted.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.chromecast;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequestImpl;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public abstract class ChromecastMediaControlChannelChangeAction implements MediaControlAction
{
    private final MediaPlayer.Provider mediaPlayerProvider;

    protected ChromecastMediaControlChannelChangeAction(MediaPlayer.Provider mediaPlayerProvider)
    {
        this.mediaPlayerProvider = mediaPlayerProvider;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        // The player is fetched from the provider on every call, so the request goes to whichever
        // player the provider returns at that moment.
        MediaPlayer mediaPlayer = mediaPlayerProvider.get();
        EpgChannel targetChannel = targetChannel();
        if (targetChannel == null)
        {
            return SCRATCHPromise.resolved(false);
        }
        // The player's own promise is returned, so the outcome comes from the player rather than a
        // fixed true.
        return mediaPlayer.play(PlayRequestImpl.builder().playable(targetChannel).shouldExpandPip(false).build());
    }

    @Override
    public SCRATCHPromise<Boolean> interrupt()
    {
        return SCRATCHPromise.resolved(false);
    }

    @Override
    public boolean isInterruptible()
    {
        return false;
    }

    /**
     * Returns null when there is no channel to tune to, which makes execute resolve false without
     * calling play.
     */
    protected abstract EpgChannel targetChannel();
}
