/*
 * Exposes the host view to accessibility services as a node with one virtual child for each added
 * Direction. Moving accessibility focus onto a child sends a pressed and released D-pad shortcut
 * for that child's direction through the optional handler. The nested provider forwards node
 * requests to createNode and actions to performNodeAction, and both of these share
 * accessibilityFocusIndex. Add directions before the root node is read, because the root lists
 * only the directions present at that moment.
 */
package ca.evtara.fiberemote.tv

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider

import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutHandler
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutImpl

/**
 * A non-empty onClickActionHint labels a click action on the root node; without a handler,
 * focusing a child sends no key events.
 */
class AndroidTvDpadAccessibilityHelper @JvmOverloads constructor(private val view: View,
                                       private val keyboardShortcutHandler: KeyboardShortcutHandler? = null,
                                       private val onClickActionHint: String = "") : View.AccessibilityDelegate() {

    companion object {
        // No virtual node currently holds accessibility focus
        private const val NO_ACCESSIBILITY_FOCUS = -1000
    }

    /**
     * nodeId serves as the virtual view id, so the values must stay distinct from each other and
     * from View.NO_ID.
     */
    enum class Direction(val nodeId: Int){
        UP(1),
        DOWN(2),
        LEFT(3),
        RIGHT(4),
    }

    /**
     * Forwards every call to the helper; createAccessibilityNodeInfo hands out a fresh copy of the
     * node that createNode builds.
     */
    private class AndroidTvDpadAccessibilityNodeProvider(private val dpadAccessibilityHelper: AndroidTvDpadAccessibilityHelper) : AccessibilityNodeProvider() {
        override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
            return dpadAccessibilityHelper.performNodeAction(virtualViewId, action, arguments)
        }

        override fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfo {
            return AccessibilityNodeInfo.obtain(dpadAccessibilityHelper.createNode(virtualViewId))
        }
    }

    private val provider = AndroidTvDpadAccessibilityNodeProvider(this)

    /**
     * Keeps insertion order and duplicates; adding one direction twice lists its child twice in
     * the root node.
     */
    private val directions: MutableList<Direction> = ArrayList()

    /**
     * Virtual id of the child that holds accessibility focus; createNode reads it and the focus
     * actions update it.
     */
    private var accessibilityFocusIndex = NO_ACCESSIBILITY_FOCUS
    fun addDirection(direction: Direction): Unit {
        directions.add(direction)
    }

    /**
     * Builds the host node for View.NO_ID and a virtual child otherwise; the host's screen bounds
     * are read first because child bounds derive from them.
     */
    fun createNode(virtualViewId: Int): AccessibilityNodeInfo {
        val node = AccessibilityNodeInfo.obtain(view)
        super.onInitializeAccessibilityNodeInfo(view, node)
        val rect = Rect()
        node.getBoundsInScreen(rect)
        if (virtualViewId == View.NO_ID) {
            view.onInitializeAccessibilityNodeInfo(node)
            directions.forEach {
                node.addChild(view, it.nodeId)
                // The click action is added inside the loop, so it appears only when at least one
                // direction exists and the hint is non-empty.
                if (onClickActionHint.isNotEmpty()) {
                    node.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK.id, onClickActionHint))
                }
            }
        } else {
            node.className = "AndroidTvDpadAccessibilityHelperNode"

            node.isEnabled = true
            node.isFocusable = true
            node.packageName = view.context.packageName
            node.setSource(view, virtualViewId)
            node.setParent(view)

            node.isVisibleToUser = true
            // Virtual nodes sit in a thin strip just outside the matching edge of the host view
            val bounds = Rect()
            // Example: host bounds of 100,200,300,260 give an UP strip of 100,198,300,199; an id
            // outside 1 to 4 leaves the bounds empty.
            when (virtualViewId) {
                Direction.UP.nodeId ->
                    bounds.set(rect.left, rect.top - 2, rect.right, rect.top - 1)
                Direction.DOWN.nodeId ->
                    bounds.set(rect.left, rect.bottom + 1, rect.right, rect.bottom + 2)
                Direction.LEFT.nodeId ->
                    bounds.set(rect.left - 2, rect.top, rect.left - 1, rect.bottom)
                Direction.RIGHT.nodeId ->
                    bounds.set(rect.right + 1, rect.top, rect.right + 2, rect.bottom)
            }
            node.setBoundsInScreen(bounds)

            if (virtualViewId == accessibilityFocusIndex) {
                node.isAccessibilityFocused = true
                node.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_ACCESSIBILITY_FOCUS)
            } else {
                node.isAccessibilityFocused = false
                node.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS)
            }
        }
        return node
    }

    /**
     * Host events are initialized by the view itself; virtual events take the child id as source
     * and reuse createNode's class and package names.
     */
    private fun createEvent(virtualViewId: Int, eventType: Int): AccessibilityEvent {
        val event = AccessibilityEvent.obtain(eventType)
        if (virtualViewId == View.NO_ID) {
            view.onInitializeAccessibilityEvent(event)
        } else {
            event.isEnabled = true
            event.setSource(view, virtualViewId)
            event.className = "AndroidTvDpadAccessibilityHelperNode"
            event.packageName = view.context.packageName
        }

        return event
    }


    private fun sendEventForVirtualView(virtualViewId: Int, eventType: Int) {
        // A detached view has no parent to relay through, so the event is dropped.
        if(this.view.parent == null) return;
        val event = createEvent(virtualViewId, eventType)
        this.view.parent.requestSendAccessibilityEvent(this.view, event)
    }

    /**
     * Host actions go straight to the view; virtual children accept only taking or clearing
     * accessibility focus and return false for anything else, including clicks.
     */
    fun performNodeAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return if (virtualViewId == View.NO_ID) {
            view.performAccessibilityAction(action, arguments)
        } else if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS.id) {
            performAccessibilityFocusAction(virtualViewId)
        } else if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_ACCESSIBILITY_FOCUS.id) {
            performAccessibilityClearFocusAction(virtualViewId)
        } else {
            false
        }
    }

    private fun performAccessibilityFocusAction(virtualViewId: Int): Boolean {
        val newFocusId = virtualViewId
        // Refocusing the child that already holds focus returns false and sends no events or key
        // presses.
        if (newFocusId != accessibilityFocusIndex) {
            // The old child is told it lost focus before the index moves. Example: if UP is
            // focused and DOWN is requested, a cleared event goes to 1, a focused event to 2, then
            // DPAD_DOWN is pressed and released.
            if (accessibilityFocusIndex != NO_ACCESSIBILITY_FOCUS)
                sendEventForVirtualView(accessibilityFocusIndex, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED)
            accessibilityFocusIndex = newFocusId
            view.invalidate()
            sendEventForVirtualView(newFocusId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            when (virtualViewId) {
                Direction.UP.nodeId -> generateDpadEvent(KeyboardShortcut.Keycode.DPAD_UP)
                Direction.RIGHT.nodeId -> generateDpadEvent(KeyboardShortcut.Keycode.DPAD_RIGHT)
                Direction.DOWN.nodeId -> generateDpadEvent(KeyboardShortcut.Keycode.DPAD_DOWN)
                Direction.LEFT.nodeId -> generateDpadEvent(KeyboardShortcut.Keycode.DPAD_LEFT)
            }
            return view.performAccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS.id, null)
        }
        return false
    }

    private fun performAccessibilityClearFocusAction(virtualViewId: Int): Boolean {
        // Input focus is requested on the host even when the id doesn't match; only a match clears
        // the index and returns true.
        view.requestFocus()
        if (virtualViewId == accessibilityFocusIndex) {
            accessibilityFocusIndex = NO_ACCESSIBILITY_FOCUS
            view.invalidate()
            sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED)
            return true
        }
        return false
    }

    private fun generateDpadEvent(keyCode: KeyboardShortcut.Keycode){
        keyboardShortcutHandler?.let {
            // For each state, pressed and then released, the local handler is tried first, and the
            // global one only when the local one returns false.
            if(!it.handleKeyboardShortcut(KeyboardShortcutImpl.builder().keyCode(keyCode).state(KeyboardShortcut.State.PRESSED).build())) {
                it.handleGlobalKeyboardShortcut(KeyboardShortcutImpl.builder().keyCode(keyCode).state(KeyboardShortcut.State.PRESSED).build())
            }
            if(!it.handleKeyboardShortcut(KeyboardShortcutImpl.builder().keyCode(keyCode).state(KeyboardShortcut.State.RELEASED).build())){
                it.handleGlobalKeyboardShortcut(KeyboardShortcutImpl.builder().keyCode(keyCode).state(KeyboardShortcut.State.RELEASED).build())
            }

        }
    }
    override fun getAccessibilityNodeProvider(host: View): AccessibilityNodeProvider? {
        return provider
    }
}
