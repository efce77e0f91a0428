/*
 * Lists the kinds of user interaction that act on the media player overlay.
 */
package ca.evtara.fiberemote.core.watchon.device.v2;

public enum MediaPlayerOverlayInteractionType
{
    HIDE_OVERLAY,
    RESET_HIDE_OVERLAY_DELAY,
    SEEK_BAR,
    SHOW_OVERLAY,
    SHOW_COMPACT_OVERLAY,
    TOGGLE_OVERLAY
}
