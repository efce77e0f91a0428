package ca.evtara.fiberemote.core.watchon.device;

import java.io.Serializable;

/**
 * Serializable, so the accumulated time survives serialization with the owning object.
 */
public interface PlaybackCumulativeTimer extends Serializable
{
    /**
     * it will update the cumulative time according to the current state.
     */
    void update();

    /**
     * reset the timer to 0.
     */
    void reset();
}
