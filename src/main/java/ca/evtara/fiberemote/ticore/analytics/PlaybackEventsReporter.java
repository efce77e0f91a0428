/*
 * Reports playback events for one session and extends SCRATCHAttachable. It declares explicit
 * calls for ad-reporting results and live-pause auto-resume, and exposes a Boolean observable from
 * isCompleted. The nested status enum orders a session's states, and some of its checks depend on
 * that order.
 */
package ca.evtara.fiberemote.ticore.analytics;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface PlaybackEventsReporter extends SCRATCHAttachable {
    void reportAdReportingError(String exceptionMessage);

    void reportAdReportingSuccess(String reportingUrl);

    void reportLivePauseAutoResume();

    SCRATCHObservable<Boolean> isCompleted();

    /**
     * Declaration order matters, because isRequested and isStarted compare ordinals. Inserting or
     * moving a constant changes which states they accept.
     */
    enum PlaybackEventsReporterStatus {
        INITIALIZING,
        REQUESTED,
        STARTED,
        PAUSED,
        SEEKING,
        BUFFERING,
        STOPPED,
        SWITCHING_STREAM,
        ERROR;

        public boolean isRequested(){
            // True for REQUESTED and every later state, including STOPPED, SWITCHING_STREAM and
            // ERROR; false only for INITIALIZING.
            return ordinal() >= REQUESTED.ordinal();
        }
        public boolean isStarted(){
            // True for STARTED, PAUSED, SEEKING and BUFFERING, ordinals 2 to 5. False for
            // INITIALIZING, REQUESTED, STOPPED, SWITCHING_STREAM and ERROR, since they lie outside
            // that range.
            return ordinal() >= STARTED.ordinal() && ordinal() < STOPPED.ordinal();
        }
        public boolean isPlaying(){
           // Unlike isStarted, only STARTED counts as playing; paused, seeking and buffering do
           // not.
           return this.equals(STARTED);
        }

        public boolean isBuffering(){
           return this.equals(BUFFERING);
        }

        public boolean isSeeking(){
            return this.equals(SEEKING);
        }

        public boolean isPaused() {
            return this.equals(PAUSED);
        }

        public boolean isSwitchingStream() {
            return this.equals(SWITCHING_STREAM);
        }
    }

}
