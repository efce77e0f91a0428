/*
 * A playback error for output restrictions. It always uses the OUTPUT_RESTRICTION code, passes the
 * code's name as the identifier and passes the code's number, as text, as the legacy code.
 */
package ca.evtara.fiberemote.core.watchon.device.impl.error;

import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.error.impl.BasePlaybackError;

public class OutputRestrictionError extends BasePlaybackError {

    public OutputRestrictionError(String description) {
        this(PlaybackError.Code.OUTPUT_RESTRICTION, description);
    }

    private OutputRestrictionError(PlaybackError.Code code, String description) {
        super(code, code.toString(), getLegacyErrorCode(code), description);
    }

    private static String getLegacyErrorCode(PlaybackError.Code code) {
        // Concatenating with an empty string turns the value of code() into its text form.
        return code.code() + "";
    }
}
