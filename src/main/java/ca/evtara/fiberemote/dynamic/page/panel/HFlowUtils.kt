/*
 * Maps a horizontal flow panel's item type, size and row count to the supported item type used to
 * choose views. It also computes a panel row's pixel height from dimension resources. That height
 * is artwork height plus text lines plus an extra amount used only for large SD TV items. The
 * JvmName lets Java call these as static methods of HFlowUtils.
 */
@file:JvmName("HFlowUtils")

package ca.evtara.fiberemote.dynamic.page.panel

import android.content.res.Resources
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel.ItemLayout
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel.ItemSize
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel.ItemType
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel
import ca.evtara.fiberemote.dynamic.SupportedItemType
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException
import ca.virginmobile.tv.android.R

/**
 * The when has no else branch, so a new ItemType value breaks compilation here until it is mapped.
 */
fun HorizontalFlowPanel.asSupportedItemType(): SupportedItemType {
    return when (itemType()) {
        ItemType.CONTENT_ITEM_POSTER -> contentItemPoster()
        ItemType.CONTENT_ITEM_PERSON -> SupportedItemType.CONTENT_ITEM_PERSON
        ItemType.ACTION_ITEM -> SupportedItemType.ACTION_ITEM
        ItemType.BANNER_ITEM -> bannerItem()
        ItemType.REVIEW_ITEM -> SupportedItemType.REVIEW_ITEM
        ItemType.APP_ITEM -> appItem()
        ItemType.CONTENT_ITEM_SDTV -> contentItemSd()
        ItemType.BUTTON_ITEM -> SupportedItemType.BUTTON_ITEM
    }
}

/**
 * Every size other than SMALL, including LARGE, falls back to APP_ITEM.
 */
private fun HorizontalFlowPanel.appItem(): SupportedItemType {
    return when (itemSize()) {
        ItemSize.SMALL -> SupportedItemType.APP_ITEM_SMALL
        else -> SupportedItemType.APP_ITEM
    }
}

private fun HorizontalFlowPanel.contentItemSd(): SupportedItemType {
    return when (itemSize()) {
        ItemSize.SMALL -> {
            // Row count matters only for small items. The early return leaves the whole function,
            // and any other row count gives the plain small type.
            if (rowCount == HorizontalFlowPanel.RowCount.TWO) {
                return SupportedItemType.CONTENT_ITEM_SDTV_SMALL_ROW_COUNT_2
            }
            SupportedItemType.CONTENT_ITEM_SDTV_SMALL
        }
        ItemSize.LARGE -> SupportedItemType.CONTENT_ITEM_SDTV_LARGE
        else -> SupportedItemType.CONTENT_ITEM_SDTV
    }
}

private fun HorizontalFlowPanel.contentItemPoster(): SupportedItemType {
    return if (itemSize() == ItemSize.LARGE)
        SupportedItemType.CONTENT_ITEM_POSTER_LARGE
    else
        SupportedItemType.CONTENT_ITEM_POSTER
}

private fun HorizontalFlowPanel.bannerItem(): SupportedItemType {
    // Both conditions are needed. A small banner with another row count, or a two-row panel of
    // larger banners, stays BANNER_ITEM.
    return if (rowCount == HorizontalFlowPanel.RowCount.TWO && itemSize() == ItemSize.SMALL)
        SupportedItemType.BANNER_ITEM_SMALL_ROW_COUNT_2
    else
        SupportedItemType.BANNER_ITEM
}

/**
 * Example: a vertical large SD TV panel showing 2 lines sums content_item_sdtv_large_height, 2 ×
 * content_item_large_text_line_height and the extra height. Types that the artwork function
 * rejects make this throw.
 */
fun heightForPanel(panel: HorizontalFlowPanel, resources: Resources): Int {
    return artworkHeightForPanelWithContentItem(panel, resources) +
            textHeightForPanel(panel, resources) +
            extraHeightForPanel(panel, resources)
}

fun extraHeightForPanel(panel: HorizontalFlowPanel, resources: Resources): Int {
    // Only the large SD TV combination adds height, and every other panel gets 0.
    return if (panel.itemType() == ItemType.CONTENT_ITEM_SDTV && panel.itemSize() == ItemSize.LARGE)
        resources.getDimensionPixelSize(R.dimen.view_row_tv_large_content_item_extra_height)
    else
        0
}

/**
 * Resolves one dimension id per content type. Action, banner, review, app and button items reach
 * the else branch and throw, so only poster, person and SD TV panels are measurable.
 */
fun artworkHeightForPanelWithContentItem(panel: HorizontalFlowPanel, resources: Resources): Int {
    return resources.getDimensionPixelSize(
        when (panel.itemType()) {
            ItemType.CONTENT_ITEM_POSTER -> if (panel.itemSize() == ItemSize.LARGE) R.dimen.content_item_poster_large_height else R.dimen.content_item_poster_height
            // Person items share the SD TV artwork height.
            ItemType.CONTENT_ITEM_PERSON -> R.dimen.content_item_sdtv_height
            ItemType.CONTENT_ITEM_SDTV -> {
                // This returns the resolved pixel size from the whole function and skips the outer
                // getDimensionPixelSize call.
                if (panel.rowCount == HorizontalFlowPanel.RowCount.TWO && panel.itemSize() == ItemSize.SMALL) {
                    return resources.getDimensionPixelSize(R.dimen.flow_panel_sdtv_small_2_row_content_height)
                }
                if (panel.itemSize() == ItemSize.LARGE) R.dimen.content_item_sdtv_large_height else R.dimen.content_item_sdtv_height
            }
            else -> throw UnexpectedEnumValueException(panel.itemType())
        }
    )
}

fun textHeightForPanel(panel: HorizontalFlowPanel, resources: Resources): Int {
    // Horizontal item layouts add no text height.
    if (panel.itemLayout == ItemLayout.HORIZONTAL) {
        return 0
    }
    val optimalHeight = resources.getDimensionPixelSize(if (panel.itemSize() == ItemSize.LARGE) R.dimen.content_item_large_text_line_height else R.dimen.content_item_text_line_height)
    // Example: 3 lines at a 20px line height give 60px, and 0 lines give 0.
    return panel.itemOptimalLineDisplayed.intValue * optimalHeight
}
