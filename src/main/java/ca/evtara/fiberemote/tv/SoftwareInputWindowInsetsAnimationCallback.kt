/*
 * On every frame of a window-insets animation, reports to AndroidSoftwareInputService whether the
 * on-screen keyboard is visible. Dispatch continues on to child views.
 */
package ca.evtara.fiberemote.tv

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

import ca.evtara.fiberemote.softwareinput.AndroidSoftwareInputService

class SoftwareInputWindowInsetsAnimationCallback(
    private val softwareInputService: AndroidSoftwareInputService
) : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        // Insets are returned unchanged, so nothing is consumed.
        softwareInputService.setIsOpened(insets.isVisible(WindowInsetsCompat.Type.ime()))
        return insets
    }
}
