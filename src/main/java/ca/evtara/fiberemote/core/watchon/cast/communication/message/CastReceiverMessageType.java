/*
 * Kinds of message a cast receiver can send. Incoming "type" strings are matched to these constant
 * names, so renaming a constant changes which text it accepts.
 */
package ca.evtara.fiberemote.core.watchon.cast.communication.message;

public enum CastReceiverMessageType
{
    SETUP_DONE,
    RECONNECT_DONE_V2,
    PLAYBACK_STARTED,
    PLAYBACK_ENDED,
    PLAYBACK_INFO,
    PLAYBACK_POSITION_INFORMATION,
    VIDEO_PLAYER_STATE,
    EAS_ALERT_ACTIVE,
    ANALYTIC_REPORTING,
}
