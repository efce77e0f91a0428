/*
 * Exposes the title and message shown when nothing playable is on the STB.
 */
package ca.evtara.fiberemote.core.stb.state;

import java.io.Serializable;

public interface EmptyPlaybackInfo extends Serializable {
    String getMessage();
    String getTitle();
}
