/*
 * Describes one playback request: the playable item, grant token, starting position, resolution
 * override, pip expansion flag and output destination. It extends Serializable, so implementations
 * need serializable fields.
 */
package ca.evtara.fiberemote.core.media.player;

import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.io.Serializable;

public interface PlayRequest extends Serializable {

    Playable playable();
    Boolean isEpgTimeOutsideShortBuffer();
    String grantToken();
    SCRATCHDuration startingPosition();
    Resolution resolutionOverride();
    Boolean shouldExpandPip();
    MediaOutputTarget.Type destination();

}
