package ca.evtara.fiberemote.tv.playback.overlay

import android.view.View
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

/**
 * This <code>Runnable</code> is called once the view of the decorator's fragment is ready for pre-draw.
 * We use this to know the <code>width</code> and <code>height</code> to use when loading artworks.
 */
class OverlayPreDrawRunnable constructor(
        private val view: View,
        private val overlayDecoratorObservable: SCRATCHObservable<TvWatchOnDeviceOverlayDecorator>,
        private val fragment: TvOverlayDecoratorFragment,
        private val imageFlowBinder: ImageFlowBinder) : Runnable {

    override fun run() {
        // The measured size is read each time a new decorator arrives, so this must run after
        // layout, once the view is measured.
        val artworkObservable = overlayDecoratorObservable
                .switchMap<ImageFlow> { tvOverlayDecorator -> tvOverlayDecorator.playableInformation().artwork(view.measuredWidth, view.measuredHeight) }
                .observeOn(UiThreadDispatchQueue.newInstance())

        // Binding touches views, hence the UI-thread hop above; the subscription ends with the
        // fragment's view.
        artworkObservable.subscribe(fragment.onViewCreatedOnDestroyViewSubscriptionManager) { imageFlow ->
            imageFlowBinder
                    .bindArtwork(imageFlow, fragment.playableInformationBinding.playableInformationArtwork, fragment.playableInformationBinding.playableInformationArtworkText)
        }
    }
}
