/*
 * Chooses which player plays downloads for a given account id.
 */
package ca.evtara.fiberemote.core.downloadandgo;

import ca.evtara.fiberemote.ticore.playback.model.PlayerName;

import java.io.Serializable;

public interface DownloadUtil extends Serializable {
    PlayerName playerForDownload(String accountId);
}
