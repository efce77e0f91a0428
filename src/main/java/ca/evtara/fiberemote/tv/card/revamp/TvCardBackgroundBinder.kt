/*
 * Binds each ImageFlow it is given into the fragment's artwork and blurred artwork views; a null
 * ImageFlow throws at the !! operator.
 */
package ca.evtara.fiberemote.tv.card.revamp

import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow
import com.dralanor.imageloader.ImageFlowBinder

internal class TvCardBackgroundBinder(
        private val imageFlowBinder: ImageFlowBinder,
        private val fragment: CardTvBackgroundFragment
) : (ImageFlow?) -> Unit {

    override fun invoke(imageFlow: ImageFlow?) {
        imageFlowBinder.bindTvCardBackground(imageFlow!!, fragment.artwork, fragment.blurredArtwork)
    }
}
