/*
 * A serializable pairing of the Playable to start with a Resolution that overrides the video's
 * own.
 */
package ca.evtara.fiberemote.core.media;

import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import java.io.Serializable;

public interface Media extends Serializable {
    Playable playable();

    Resolution resolutionOverride();
}
