/*
 * Forwards remote-control commands to the set-top-box service and, while attached, registers
 * itself with that service as a listener for command errors.
 */
package ca.evtara.fiberemote.remote;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.stb.StbCommandErrorListener;
import ca.evtara.fiberemote.core.stb.StbService;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class SimpleRemoteController extends BaseControllerImpl implements StbCommandErrorListener
{
    private final StbService stbService;

    public SimpleRemoteController(StbService stbService)
    {
        this.stbService = stbService;
    }

    @Override
    protected void doAttach(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Paired with the unsubscribe in doDetach, so attach and detach must alternate or the
        // listener stays registered with stbService.
        stbService.subscribeStbCommandError(this);
    }

    @Override
    protected void doDetach()
    {
        super.doDetach();
        stbService.unsubscribeStbCommandError(this);
    }

    @Override
    public void onStbCommandError(StbService.STBCommand stbCommand)
    {
    }

    /**
     * Sends whether or not the controller is attached; attachment only governs the error
     * subscription.
     */
    public void sendCommand(StbService.STBCommand command)
    {
        stbService.sendStbCommand(command);
    }

}
