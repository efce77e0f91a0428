/*
 * Shows the redirection placeholder for on-device playback: a background artwork and a hint label,
 * both driven by the page placeholder from the expanded playback decorator. The binding is created
 * in onCreateView, and onStart then uses it. onStart combines the picture-in-picture state with
 * the placeholder payload and resets the views on every emission. For redirection placeholders it
 * loads artwork sized to the measured background. It also follows card section visibility to
 * re-fit the hint's margin and height. Inner subscriptions go to the child subscription manager
 * passed with each emission.
 */
package ca.evtara.fiberemote.consumption.v2.redirection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ca.evtara.fiberemote.consumption.v2.BaseWatchOnDeviceFragment
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderUtil
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionVisibility
import ca.evtara.fiberemote.databinding.FragmentWatchOnDeviceRedirectionBinding
import ca.evtara.fiberemote.injection.component.FragmentComponent
import ca.evtara.fiberemote.view.ViewTreeObserverUtils
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindMetaLabel
import ca.virginmobile.tv.android.R
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil
import com.dralanor.imageloader.ImageFlowBinderFactory
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import kotlin.math.max

class WatchOnDeviceRedirectionFragment : BaseWatchOnDeviceFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): Fragment = WatchOnDeviceRedirectionFragment()

        // Keeps the hint above the bottom edge of the 16:9 artwork fitted into the given area.
        private fun adjustHintMargins(hintView: View, width: Int, height: Int) {
            val desiredSize = ArtworkRatio.RATIO_16x9.sizeToFit(width, height)
            // The integer height difference is truncated before halving and clamped at zero. For
            // example, a fitted height of 900 inside a 1001-px area gives 101 / 2 = 50 px of
            // bottom margin.
            val hintViewMargin = max((height - desiredSize.height).toInt() / 2, 0)
            // This cast throws if the hint's parent does not supply MarginLayoutParams.
            val layoutParams = hintView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 0, hintViewMargin)
            hintView.layoutParams = layoutParams
        }

        /**
         * The hint uses the compact height while card sections are shown and the fullscreen height
         * otherwise.
         */
        private fun adjustHintHeight(hintView: View, cardSectionVisibility: CardSectionVisibility) {
            val dimenResId = if (cardSectionVisibility.isVisible) {
                R.dimen.redirection_page_placeholder_hint_height_compact
            } else {
                R.dimen.redirection_page_placeholder_hint_height_fullscreen
            }
            val height = hintView.resources.getDimensionPixelSize(dimenResId)
            hintView.layoutParams = hintView.layoutParams.apply { this.height = height }
        }
    }

    /**
     * The binding is set in onCreateView, so reading it before the view exists throws.
     */
    private lateinit var binding: FragmentWatchOnDeviceRedirectionBinding

    override fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWatchOnDeviceRedirectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart(subscriptionManager: SCRATCHSubscriptionManager, mobileExpandedMediaPlaybackDecorator: MobileExpandedMediaPlaybackDecorator) {
        super.onStart(subscriptionManager, mobileExpandedMediaPlaybackDecorator)

        val imageFlowBinder = ImageFlowBinderFactory.newImageFlowBinder(this)
        val pagePlaceholder = mobileExpandedMediaPlaybackDecorator.pagePlaceholder()

        // The block runs only after both sources have produced a value, then again whenever either
        // one changes.
        SCRATCHObservableCombineLatest.builder()
                .append(isPictureInPictureActive())
                .append(pagePlaceholder)
                .buildEx()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager) { values, childSubscriptionManager ->
                    val isPictureInPictureActive = values.from(isPictureInPictureActive())
                    val pagePlaceholderPayload = values.from(pagePlaceholder)
                    // Every emission starts from the same state: the container is visible, while
                    // the background and hint are INVISIBLE, so they still keep their layout
                    // space.
                    binding.fragmentWatchOnDeviceRedirection.visibility = View.VISIBLE
                    binding.redirectionBackground.visibility = View.INVISIBLE
                    binding.redirectionHint.visibility = View.INVISIBLE
                    // The hint text is not bound while picture-in-picture is active.
                    if (!isPictureInPictureActive) {
                        MetaViewBinder.bindMetaLabel(binding.redirectionHint, pagePlaceholderPayload.hintLabel, childSubscriptionManager)
                    }
                    if (PagePlaceholderUtil.isRedirectionPagePlaceholder(pagePlaceholderPayload)) {
                        binding.redirectionBackground.visibility = View.VISIBLE
                        // The artwork is requested only on the first pre-draw, once the background
                        // has a measured width and height. The image therefore matches the view's
                        // pixel size.
                        ViewTreeObserverUtils.addFirstPreDrawListener(binding.redirectionBackground) { width, height ->
                            pagePlaceholderPayload.getBackgroundImageFlow(width, height)
                                .observeOn(UiThreadDispatchQueue.newInstance())
                                .subscribe(childSubscriptionManager) {
                                    imageFlowBinder.bindArtwork(it, binding.redirectionBackground)
                                    // The margins use the same width and height that were captured
                                    // at pre-draw for the image request.
                                    binding.redirectionHint.also { hintLabel ->
                                        adjustHintMargins(hintLabel, width, height)
                                    }
                                }
                        }

                        // switchMap follows only the latest decorator's card visibility, dropping
                        // earlier ones.
                        mobileExpandedMediaPlaybackDecorator.cardSectionsDecorator()
                            .switchMap { it.isCardSectionsVisible() }
                            .observeOn(UiThreadDispatchQueue.newInstance())
                            .subscribe(childSubscriptionManager) { cardSectionVisibility ->
                                ThreadUtil.runOnUiThread {
                                    // This reads the background's current size. Before layout the
                                    // size can be 0, which yields a zero margin through the clamp
                                    // in adjustHintMargins.
                                    adjustHintMargins(binding.redirectionHint, binding.redirectionBackground.width, binding.redirectionBackground.height)
                                    adjustHintHeight(binding.redirectionHint, cardSectionVisibility)
                                }
                            }
                    }
                }
    }
}
