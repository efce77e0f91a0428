/*
 * Read-only view of a message sent to the cast receiver: a type and a string payload.
 */
package ca.evtara.fiberemote.core.watchon.cast.communication.message;

public interface CastSenderMessage
{
    CastSenderMessageType getType();

    String getData();
}
