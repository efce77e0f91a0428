/*
 * Read-only view of one error message: title, body, support URL and language.
 */
package ca.evtara.fiberemote.ticore.playback.error;

public interface ErrorMessage {

    String title();

    String body();

    String supportUrl();

    String language();
}
