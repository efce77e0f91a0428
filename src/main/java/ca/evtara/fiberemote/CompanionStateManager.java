/*
 * Passes pause and resume on to the companion SDK, but only when an SDK was supplied and no remote
 * client is marked as connected. In every case it records whether the application means to be
 * running.
 */
package ca.evtara.fiberemote;

import ca.evtara.fiberemote.core.stb.StateManager;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;

public class CompanionStateManager implements StateManager {

    private final CompanionSDK companionSDK;

    private boolean intendRunning = true;
    private boolean remoteClientConnected = false;

    public CompanionStateManager(CompanionSDK companionSDK) {
        this.companionSDK = companionSDK;
    }

    @Override
    public void pause() {
        if (companionSDK != null && !remoteClientConnected) {
            companionSDK.pause();
        }
        // The intent flag is updated even when the SDK call is skipped, so it reflects the last
        // request rather than the SDK's actual state.
        intendRunning = false;
    }

    @Override
    public void resume() {
        if (companionSDK != null && !remoteClientConnected) {
            companionSDK.resume();
        }
        intendRunning = true;
    }

}
