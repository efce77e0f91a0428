/*
 * Read-only text of an error message: title, description and accessibility description.
 */
package ca.evtara.fiberemote.ticore.playback.error;

public interface PlaybackErrorMessage {

    String getTitle();

    String getDescription();

    String getAccessibilityDescription();
}
