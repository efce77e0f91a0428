/*
 * Live buffer info manager type that adds no members to SCRATCHAttachable.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

public interface PlaybackSessionLiveBufferInfoManager extends SCRATCHAttachable {

}
