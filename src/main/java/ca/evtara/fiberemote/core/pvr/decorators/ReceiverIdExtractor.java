/*
 * Contract for getting the receiver id out of a string that combines a receiver id and a recording
 * id.
 */
package ca.evtara.fiberemote.core.pvr.decorators;

public interface ReceiverIdExtractor {
    String decomposeReceiverId(String concatenateReceiverAndRecordingId);
}
