/*
 * Sizes a content item cell's views from its panel before they are drawn. For a SingleRowPanel,
 * adjustPanel uses the calculator result as fixed item, background and text-band sizes. For any
 * other panel, or the USE_ROW_LAYOUT result, it derives the background width from its height and
 * the artwork ratio. The selected border is then sized to match the background once it has been
 * measured. adjustLineContainer separately sets the text band height from the panel's line count.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.ui.dynamic.item.OptimalItemSizeCalculator
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.dynamic.page.panel.model.SingleRowPanel
import ca.virginmobile.tv.android.R
import com.dralanor.coffeeshop.crema.view.ViewHelper

object ContentItemViewHolderHelper {

    fun adjustPanel(
        panel: FlowPanel?,
        root: ViewGroup,
        background: View,
        cellTextsContainer: View?,
        selectedBorder: View?,
        artworkRatio: ArtworkRatio,
        isList: Boolean
    ) {
        if (panel is SingleRowPanel) {
            val calculatorResult = panel.optimalItemSizeCalculatorResult
            // Identity comparison: only the USE_ROW_LAYOUT instance itself selects ratio-based
            // sizing, and any other result is used as explicit sizes.
            if (calculatorResult === OptimalItemSizeCalculator.USE_ROW_LAYOUT) {
                adjustArtworkContainer(panel, root, background, artworkRatio, isList)
            } else {
                // Set item size provided by panel calculator result.
                var layoutParams = background.layoutParams
                layoutParams.width = calculatorResult.itemWidth
                // The background gets the item height minus the text band; for example, itemHeight
                // 300 and linesBandHeight 60 give a 240 px background, a 60 px text container and
                // a 300 px root.
                layoutParams.height = calculatorResult.itemHeight - calculatorResult.linesBandHeight
                background.layoutParams = layoutParams

                // Set cell texts container height if available.
                if (cellTextsContainer != null) {
                    layoutParams = cellTextsContainer.layoutParams
                    layoutParams.height = calculatorResult.linesBandHeight
                    cellTextsContainer.layoutParams = layoutParams
                }

                // Set root height.
                layoutParams = root.layoutParams
                layoutParams.height = calculatorResult.itemHeight
                root.layoutParams = layoutParams
            }
        } else {
            adjustArtworkContainer(panel, root, background, artworkRatio, isList)
        }

        // Once item background dimensions are finalized, set dimensions for selected border layout.
        selectedBorder?.let {
            // Runs once, just before the background's next draw, when its measured size is final,
            // so the border matches whichever sizing branch ran above.
            OneShotPreDrawListener.add(background) {
                val layoutParams = it.layoutParams
                layoutParams.width = background.measuredWidth
                layoutParams.height = background.measuredHeight
                it.layoutParams = layoutParams
            }
        }
    }

    private fun adjustArtworkContainer(
        panel: FlowPanel?,
        root: ViewGroup,
        background: View,
        ratio: ArtworkRatio,
        isList: Boolean
    ) {
        val layoutParams = background.layoutParams

        // With a null panel all three flags are false, so the height keeps its value from the
        // layout and only the width is recomputed.
        val isPoster = panel?.itemType() == FlowPanel.ItemType.CONTENT_ITEM_POSTER
        val isPerson = panel?.itemType() == FlowPanel.ItemType.CONTENT_ITEM_PERSON
        val hasLargeItemSize = panel?.itemSize() == FlowPanel.ItemSize.LARGE

        // Poster is checked first, so a large poster uses the large poster height rather than the
        // large SD height; an item that is neither poster nor large keeps its layout height.
        if (isPoster) {
            layoutParams.height = if (hasLargeItemSize) {
                background.resources.getDimensionPixelSize(R.dimen.content_item_poster_large_height)
            } else {
                background.resources.getDimensionPixelSize(R.dimen.content_item_poster_height)
            }
        } else if (hasLargeItemSize) {
            layoutParams.height = background.resources.getDimensionPixelSize(R.dimen.content_item_sdtv_large_height)
        }

        var calculatedWidth = ratio.calculateWidth(layoutParams.height)
        if (isList && isPerson) {
            // Widen person artwork in lists by a few extra pixels
            calculatedWidth += ViewHelper.dpToPixels(8)
        }
        layoutParams.width = calculatedWidth
        background.layoutParams = layoutParams

        // Only non-list cells give the root the artwork width; list rows keep their own root
        // width.
        if (!isList) {
            val rootLayoutParams = root.layoutParams
            rootLayoutParams.width = calculatedWidth
            root.layoutParams = rootLayoutParams
        }
    }

    fun adjustLineContainer(panel: FlowPanel, linesContainer: View) {
        val dimensionPixelSize = linesContainer.resources.getDimensionPixelSize(R.dimen.content_item_text_line_height)
        val layoutParams = linesContainer.layoutParams
        // For example, a 20 px line height and two optimal lines give a 40 px container.
        layoutParams.height = dimensionPixelSize * panel.itemOptimalLineDisplayed.intValue
        linesContainer.layoutParams = layoutParams
    }
}
