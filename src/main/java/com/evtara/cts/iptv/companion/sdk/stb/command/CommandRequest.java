package com.evtara.cts.iptv.companion.sdk.stb.command;

import java.util.concurrent.Future;

/**
 * Handle on a command sent to a box. When a hello must go first, the handle is moved from the
 * hello to the command once the hello succeeds.
 */
public class CommandRequest {
    private volatile Future<?> execution;

    public void updateRequest(Future<?> execution) {
        this.execution = execution;
    }

    @Override
    public String toString() {
        return "CommandRequest{" + execution + '}';
    }
}
