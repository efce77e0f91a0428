/*
 * Kinds of message the sender sends to a cast receiver. The mapper writes these constant names as
 * the JSON "type", so renaming one changes the text sent.
 */
package ca.evtara.fiberemote.core.watchon.cast.communication.message;

public enum CastSenderMessageType
{
    SETUP,
    RECONNECT,
    SET_CLOSED_CAPTIONING_ENABLED,
    SET_DESCRIPTIVE_VIDEO_ENABLED,
    HEARTBEAT,
    DISMISS_EAS_ALERT,
    SCHEDULE_ITEMS,
    STOP_PLAYBACK,
}
