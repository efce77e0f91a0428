/*
 * Contract for an attachable controller that tells registered listeners which channel the box
 * tuned, or that a tune failed.
 */
package ca.evtara.fiberemote.core.stbcontrol;

import ca.evtara.fiberemote.core.BaseController;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

public interface TunedChannelController extends SCRATCHAttachable, BaseController {

    public interface Listener {
        public void onChannelTuned(int channelNumber);

        public void onTuneFailed(int channelNumber);
    }

    public void registerForTunedChannelChangedNotification(Listener listener);

}
