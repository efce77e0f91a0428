/*
 * Contract for fetching kill switch state, which an implementation delivers as a KillswitchInfo
 * through the given callback.
 */
package com.dralanor.gokillswitch;

import com.dralanor.gokillswitch.internal.KillswitchInfo;

public interface KillswitchApi
{
    public interface KillSwitchCallback
    {
        public void onKillSwitchInfoReceived(KillswitchInfo info);
    }

    void startKillSwitchRequest(KillSwitchCallback callback);
}
