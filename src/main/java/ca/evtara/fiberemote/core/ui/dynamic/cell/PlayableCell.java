package ca.evtara.fiberemote.core.ui.dynamic.cell;

import ca.evtara.fiberemote.ticore.playback.session.Playable;

/**
 * Exposes the playable item of a {@link Cell}.
 */
public interface PlayableCell {

    /**
     * @return The {@link Playable} item of the {@link Cell}. This item can be used to start the playback of this item.
     */
    Playable getPlayable();
}
