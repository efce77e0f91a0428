/*
 * Purchase types carrying explicit SCRATCHKeyType keys; the TVOD and EST keys match their constant
 * names.
 */
package ca.evtara.fiberemote.ticore.vod

import com.dralanor.scratch.core.entity.SCRATCHKeyType

enum class PurchaseType(override val key:String) : SCRATCHKeyType {
    UNKNOWN(""), TVOD("TVOD"), EST("EST")
}
