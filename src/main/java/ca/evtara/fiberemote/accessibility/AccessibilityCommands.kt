/*
 * Wraps a SCRATCHFunction that takes no input and returns a Boolean as an AndroidX
 * AccessibilityViewCommand, so the function runs whenever the command is performed.
 */
package ca.evtara.fiberemote.accessibility

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand
import com.dralanor.scratch.core.event.SCRATCHFunction
import com.dralanor.scratch.core.operation.SCRATCHNoContent

object AccessibilityCommands {

    @JvmStatic
    fun fromFunction(callback: SCRATCHFunction<SCRATCHNoContent, Boolean>): AccessibilityViewCommand {
        return AccessibilityCommandFromFunction(callback)
    }

    private class AccessibilityCommandFromFunction(private val callback: SCRATCHFunction<SCRATCHNoContent, Boolean>) :
        AccessibilityViewCommand {

        /**
         * The view and arguments are ignored; the callback gets the shared SCRATCHNoContent
         * instance, and its Boolean becomes the perform result.
         */
        override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
            val requestNoContent = SCRATCHNoContent.sharedInstance()
            return callback.apply(requestNoContent)
        }
    }
}
