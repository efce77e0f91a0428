/*
 * A download asset that is also Playable, with no added members.
 */
package ca.evtara.fiberemote.core.downloadandgo;

import ca.evtara.fiberemote.ticore.playback.session.Playable;

public interface PlayableDownloadAsset extends Playable, DownloadAsset {

}
