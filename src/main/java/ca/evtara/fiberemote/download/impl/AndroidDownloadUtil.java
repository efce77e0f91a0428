/*
 * Picks the player used for downloads: the playback source is ignored, so every input, null
 * included, maps to ExoPlayer.
 */
package ca.evtara.fiberemote.download.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadUtil;
import ca.evtara.fiberemote.ticore.playback.model.PlayerName;

public class AndroidDownloadUtil implements DownloadUtil {

    @Override
    public PlayerName playerForDownload(String playbackSource) {
        return PlayerName.EXO_PLAYER;
    }

}
