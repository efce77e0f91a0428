/*
 * Error type for the add-to-queue path that carries only a message, always with code 0.
 */
package ca.evtara.fiberemote.core.downloadandgo.service;

import com.dralanor.scratch.core.operation.SCRATCHError;

public class AddToQueueError$SilentError extends SCRATCHError {
    public AddToQueueError$SilentError(String message) {
        super(0, message);
    }
}
