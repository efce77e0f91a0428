package ca.evtara.fiberemote.core.audio;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

/**
 * Service to know if surround is enabled or not.
 */
public interface AudioSurroundService extends Serializable {
    /**
     * Emits whether surround sound may be used right now.
     */
    SCRATCHObservable<Boolean> isSurroundEnabled();
}
