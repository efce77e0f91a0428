/*
 * Function object that reports whether a nullable string passes SCRATCHStringUtils.isNotBlank.
 */
package ca.evtara.fiberemote.tv.card.revamp

import com.dralanor.scratch.core.SCRATCHStringUtils

internal object NotBlankStringPredicate : (String?) -> Boolean {
    override fun invoke(value: String?): Boolean {
        return SCRATCHStringUtils.isNotBlank(value)
    }
}
