/*
 * VOD qualifiers whose SCRATCHKeyType key is a lowercase string, e.g. "preview".
 */
package ca.evtara.fiberemote.ticore.playback.model

import com.dralanor.scratch.core.entity.SCRATCHKeyType

enum class VodQualifier(override val key: String) : SCRATCHKeyType {
    FEATURE("feature"), PREVIEW("preview")
}
