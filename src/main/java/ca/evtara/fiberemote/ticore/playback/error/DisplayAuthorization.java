/*
 * Four display-authorization outcomes, including external-protection sufficiency, with no attached
 * data.
 */
package ca.evtara.fiberemote.ticore.playback.error;

public enum DisplayAuthorization {
    AUTHORIZED,
    DISPLAY_NOT_AUTHORIZED,
    INSUFFICIENT_EXTERNAL_PROTECTION,
    SUFFICIENT_EXTERNAL_PROTECTION
}
