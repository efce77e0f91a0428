/*
 * Marks a player notification that offers to start another playable next and exposes that
 * playable. Its nested serializable factory builds such a notification from the playable and two
 * button callbacks.
 */
package ca.evtara.fiberemote.core.playback.notification;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import java.io.Serializable;

public interface AutoStartNextPlayableNotification extends PlayerInteractiveNotification {

    public static interface Factory extends Serializable {

        /**
         * Builds a notification offering nextPlayable, with callbacks for its next and stop
         * buttons.
         */
        AutoStartNextPlayableNotification create(Playable nextPlayable, Executable.Callback<MetaButton> autoStartNextCallback, Executable.Callback<MetaButton> stopCallback);

    }

    Playable getNextPlayable();
}
