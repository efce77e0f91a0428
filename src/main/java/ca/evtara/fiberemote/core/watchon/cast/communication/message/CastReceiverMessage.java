/*
 * Read-only view of a message from the cast receiver: a type and a string payload.
 */
package ca.evtara.fiberemote.core.watchon.cast.communication.message;

public interface CastReceiverMessage
{
    CastReceiverMessageType getType();

    String getData();
}
