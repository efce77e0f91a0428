package ca.evtara.fiberemote.consumption.v2

import android.app.Activity

/**
 * Restoring the pre-picture-in-picture screen sits behind this contract, so callers need no
 * knowledge of it.
 */
interface PipLastActivityHandler {
    /**
     * Restores the activity that was visible before entering picture-in-picture.
     */
    fun restoreActivityBeforePip(activity: Activity)
}
