/*
 * An immutable pair of a playable and its enabled flag, which PlayableInfoTransformers reduces to
 * either the playable or a usable-state boolean. toString prints both fields.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.ticore.playback.session.Playable;

class PlayableInfo {

    private final Playable playable;
    private final boolean enabled;

    PlayableInfo(Playable playable, boolean enabled) {
        this.playable = playable;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "PlayableInfo{" +
                "playable=" + playable +
                ", enabled=" + enabled +
                '}';
    }

    Playable getPlayable() {
        return playable;
    }

    boolean isEnabled() {
        return enabled;
    }
}
