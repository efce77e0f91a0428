/*
 * Plays a slideshow of screensaver images by alternating between two ImageView children of a
 * wrapper. When the wrapper first reaches pre-draw, the fragment asks the view model for an image
 * flow sized to the wrapper and receives the images on the UI thread. Each image is bound into the
 * hidden child, and the binder's callback then calls showNext to cross-fade to it. The only shared
 * state is activeChildViewIndex, which nextView and showNext both read and showNext flips between
 * 0 and 1.
 */
package ca.evtara.fiberemote.tv.screensaver

import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.get

import butterknife.BindView
import butterknife.ButterKnife

import ca.evtara.fiberemote.core.screensaver.ScreensaverViewModel
import ca.evtara.fiberemote.injection.component.FragmentTvComponent
import ca.evtara.fiberemote.tv.BaseTvFragment
import ca.evtara.fiberemote.view.ViewTreeObserverUtils
import ca.virginmobile.tv.android.R

import com.dralanor.imageloader.ImageFlowBinderFactory
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

/**
 * Because every constructor parameter has a default, a no-argument constructor exists, which the
 * framework needs to re-create the fragment.
 */
class ScreensaverTvFragment(private val viewModel: ScreensaverViewModel? = null) : BaseTvFragment() {

    @BindView(R.id.screensaver_view_wrapper)
    lateinit var screensaverViewWrapper: FrameLayout

    /**
     * Only 0 or 1 is ever stored here, through nextViewIndex, so the wrapper must have children at
     * both positions.
     */
    private var activeChildViewIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_screensaver_tv, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        ButterKnife.bind(this, view)

        val binder = ImageFlowBinderFactory.newImageFlowBinder(this)

        // Waiting for the first pre-draw means width and height are already measured, so the image
        // flow can be requested at the wrapper's real size.
        ViewTreeObserverUtils.addFirstPreDrawListener(screensaverViewWrapper) { width, height ->
            // A copy restored by the system has no view model and shows nothing; showContent
            // replaces it.
            viewModel?.imageFlow(width, height)
                ?.observeOn(UiThreadDispatchQueue.newInstance())
                ?.subscribe(subscriptionManager,
                    SCRATCHConsumer { binder.bindScreensaverImageFlow(it!!, nextView()) { showNext() } }
                )
        }
    }

    override fun setupComponent(fragmentComponent: FragmentTvComponent) {
        fragmentComponent.inject(this)
    }

    fun nextView(): ImageView {
        // For example, with activeChildViewIndex 0 this returns child 1, the hidden one. The cast
        // throws if that child is not an ImageView.
        return screensaverViewWrapper[nextViewIndex()] as ImageView
    }

    // Cross-fades from the visible child to the other one
    fun showNext() {
        val currentView = screensaverViewWrapper[activeChildViewIndex]
        val nextView = nextView()
        // The transition records the current state, so the two visibility changes below animate
        // rather than switching at once.
        TransitionManager.beginDelayedTransition(screensaverViewWrapper)
        currentView.visibility = View.INVISIBLE
        nextView.visibility = View.VISIBLE
        // Turns 0 into 1, or 1 into 0, so the next image loads into the view that has just been
        // hidden.
        activeChildViewIndex = nextViewIndex()
    }

    private fun nextViewIndex(): Int = if (activeChildViewIndex == 0) 1 else 0

    companion object {

        fun newInstance(viewModel: ScreensaverViewModel): ScreensaverTvFragment =
            ScreensaverTvFragment(viewModel)
    }
}
