/*
 * Maps a flow panel item type to the artwork aspect ratio used for its image, and throws
 * UnexpectedEnumValueException for any type not listed.
 */
package ca.evtara.fiberemote.util

import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException

object FlowPanelUtils {
    @JvmStatic
    fun getArtworkRatio(itemType: FlowPanel.ItemType): ArtworkRatio = when (itemType) {
        // SDTV content items and review items share whatever ratio
        // ArtworkRatio.getPreferredItemRatio returns, not a fixed ratio.
        FlowPanel.ItemType.CONTENT_ITEM_SDTV, FlowPanel.ItemType.REVIEW_ITEM -> ArtworkRatio.getPreferredItemRatio()
        FlowPanel.ItemType.CONTENT_ITEM_POSTER -> ArtworkRatio.RATIO_2x3
        FlowPanel.ItemType.BANNER_ITEM -> ArtworkRatio.RATIO_2x1
        FlowPanel.ItemType.ACTION_ITEM, FlowPanel.ItemType.CONTENT_ITEM_PERSON -> ArtworkRatio.RATIO_1x1
        FlowPanel.ItemType.APP_ITEM -> ArtworkRatio.RATIO_16x9
        else -> throw UnexpectedEnumValueException(itemType)
    }
}
