/*
 * Timeshifting modes whose SCRATCHKeyType key is the constant name itself, e.g. "RESTART".
 */
package ca.evtara.fiberemote.ticore.playback.model

import com.dralanor.scratch.core.entity.SCRATCHKeyType

enum class TimeshiftingType : SCRATCHKeyType {
    PAUSE_BUFFER, RESTART, LOOKBACK;

    override val key: String
        get() = name
}
