/*
 * Chromecast last-channel action that targets the recently watched service's last watched channel,
 * records it again as recent, and lets the base class play it.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.chromecast;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;

public class ChromecastMediaControlLastChannelAction extends ChromecastMediaControlChannelChangeAction
{
    private final RecentlyWatchedService recentlyWatchedService;

    public ChromecastMediaControlLastChannelAction(MediaPlayer.Provider mediaPlayerProvider, RecentlyWatchedService recentlyWatchedService)
    {
        super(mediaPlayerProvider);
        this.recentlyWatchedService = recentlyWatchedService;
    }

    @Override
    protected EpgChannel targetChannel()
	{
		EpgChannel channel = recentlyWatchedService.getLastWatchedChannel();
		if (channel != null)
		{
            // The channel is added to the recent list before the base class issues the play
            // request; a null channel is skipped, so nothing is recorded.
            recentlyWatchedService.addRecentChannel(channel);
		}
		return channel;
	}
}
