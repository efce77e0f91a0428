/*
 * Read-only pairing of a streaming URL with a stream failure count.
 */
package ca.evtara.fiberemote.ticore.playback.error;

public interface StreamFailureData {

    String streamingUrl();

    int streamFailureCount();

}
