/*
 * Decides whether a key event should be blocked. Only the four D-pad directions and D-pad center
 * qualify, and only while touch exploration is enabled, which is taken as TalkBack running. On
 * devices where isFireTv is true, nothing is ever blocked and the accessibility service is not
 * queried.
 */
package ca.evtara.fiberemote.tv

import android.content.Context
import android.view.KeyEvent
import android.view.accessibility.AccessibilityManager

import ca.evtara.fiberemote.util.isFireTv

object TalkbackDpadEventsBlocker {
    private fun isTalkbackRunning(context: Context) : Boolean{
        return if (!context.isFireTv) {
            val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            accessibilityManager.isTouchExplorationEnabled
        } else {
            false
        }
    }

    fun shouldBlockKeyEvent(context: Context, event: KeyEvent): Boolean {
        return when(event.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_DPAD_CENTER -> isTalkbackRunning(context)
            else -> false
        }
    }
}
