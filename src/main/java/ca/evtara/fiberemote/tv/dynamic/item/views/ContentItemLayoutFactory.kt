/*
 * Picks the card layout for a content item from the panel's item layout. Each config chooses the
 * layout resource and the card height, builds the text views from the cell texts, and reacts to
 * selection. The vertical config makes at most a title view and one joined details view, and its
 * height depends on the panel's item size. The horizontal config makes one view per cell text,
 * styled by that cell's style, and highlights the card background while it is selected. Every text
 * view comes from the caller's TextViewProvider, called once per view created.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views

import android.content.Context
import android.text.TextUtils.TruncateAt
import android.view.View
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import ca.evtara.fiberemote.core.StringUtils
import ca.evtara.fiberemote.core.automation.AutomationId
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel.ItemLayout
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel.ItemSize
import ca.evtara.fiberemote.view.meta.asResourceId
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.SCRATCHStringUtils

import io.github.inflationx.calligraphy3.CalligraphyUtils

object ContentItemLayoutFactory {

    /**
     * The when has no else branch, so it must cover every ItemLayout value.
     */
    @JvmStatic
    fun newInstance(context: Context, viewProvider: TextViewProvider, panel: FlowPanel, textGravity: Int): ContentItemLayout =
            when (panel.itemLayout) {
                ItemLayout.HORIZONTAL -> HorizontalContentItemLayoutConfig(viewProvider, textGravity)
                ItemLayout.VERTICAL -> VerticalContentItemLayoutConfig(context, viewProvider, panel, textGravity)
            }

    private /* static */ class VerticalContentItemLayoutConfig internal constructor(context: Context,
                                                                                     private val viewProvider: TextViewProvider,
                                                                                     private val panel: FlowPanel,
                                                                                     private val textGravity: Int) : ContentItemLayout {

        /**
         * Both heights are read once, in pixels, when the config is built.
         */
        private val largeHeight: Int = context.resources.getDimensionPixelSize(R.dimen.content_item_sdtv_large_height)
        private val smallHeight: Int = context.resources.getDimensionPixelSize(R.dimen.leanback_app_small_image_height)

        /**
         * LARGE and SMALL use the stored heights; any other size falls back to the caller's
         * defaultHeight.
         */
        override fun getHeight(defaultHeight: Int): Int {
            return when (panel.itemSize()) {
                ItemSize.LARGE -> largeHeight
                ItemSize.SMALL -> smallHeight
                else -> defaultHeight
            }
        }

        /**
         * An empty list gives no views. One cell gives only the title. Two or more cells give a
         * title plus one details view built from all the remaining cells.
         */
        override fun createTextsViews(cellTexts: List<CellText>): List<View> {
            val views = ArrayList<View>()

            if (cellTexts.isNotEmpty()) {
                val titleView = viewProvider.get()
                TextViewCompat.setTextAppearance(titleView, R.style.ContentItemTvTitle)
                titleView.id = AutomationId.CONTENT_ITEM_TEXT.asResourceId
                titleView.gravity = textGravity
                titleView.text = cellTexts[0].text
                titleView.maxLines = 1
                titleView.ellipsize = TruncateAt.MARQUEE
                // A repeat limit of -1 makes the marquee scroll forever.
                titleView.marqueeRepeatLimit = -1
                titleView.isHorizontalFadingEdgeEnabled = true
                titleView.isSingleLine = true
                views.add(titleView)
            }

            // For example, texts [Title, "2021", "", "HD"] become the title "Title" and the
            // details "2021" and "HD" joined by the dot separator, with the blank text left out.
            // The details view is still added even when every remaining text is blank.
            if (cellTexts.size > 1) {
                val details = StringUtils.joinStringsWithDotSeparator(cellTexts.subList(1, cellTexts.size)
                        .asSequence()
                        .filter { SCRATCHStringUtils.isNotBlank(it.text) }
                        .map { it.text }
                        .toList())

                val detailsView = viewProvider.get()
                TextViewCompat.setTextAppearance(detailsView, R.style.ContentItemTvDetail)
                detailsView.id = AutomationId.CONTENT_ITEM_TEXT.asResourceId
                detailsView.gravity = textGravity
                detailsView.text = details
                detailsView.maxLines = 1
                detailsView.ellipsize = TruncateAt.MARQUEE
                detailsView.marqueeRepeatLimit = -1
                detailsView.isSingleLine = true
                views.add(detailsView)
            }

            return views
        }

        override fun getLayoutResourceId(): Int {
            return R.layout.view_tv_content_item_vertical
        }

        /**
         * The vertical layout does not change when the card is selected.
         */
        override fun setSelected(selected: Boolean, contentItemCardView: ContentItemCardView) {
        }

    }

    private /* static */ class HorizontalContentItemLayoutConfig internal constructor(private val viewProvider: TextViewProvider,
                                                                                      private val textGravity: Int) : ContentItemLayout {

        override fun getLayoutResourceId(): Int {
            return R.layout.view_tv_content_item_horizontal
        }

        override fun getHeight(defaultHeight: Int): Int {
            return defaultHeight
        }

        /**
         * Builds one view per cell, in list order, taking the style and maxLines from that cell.
         */
        override fun createTextsViews(cellTexts: List<CellText>): List<View> {
            return cellTexts.map { cellText ->
                viewProvider.get().apply {
                    TextViewCompat.setTextAppearance(this, cellText.style.asTextViewStyle())
                    id = AutomationId.CONTENT_ITEM_TEXT.asResourceId
                    gravity = textGravity
                    maxLines = cellText.maxLines
                    isSingleLine = true
                    text = cellText.text
                    isHorizontalFadingEdgeEnabled = true
                    ellipsize = TruncateAt.MARQUEE
                    marqueeRepeatLimit = -1
                    // This runs after setTextAppearance, so the Roboto regular font is applied
                    // last.
                    CalligraphyUtils.applyFontToTextView(context, this, context.getString(R.string.font_roboto_regular))
                }
            }
        }

        override fun setSelected(selected: Boolean, contentItemCardView: ContentItemCardView) {
            // The card background turns white_10_percent while selected and transparent otherwise.
            contentItemCardView.setBackgroundResource(if (selected) R.color.white_10_percent else R.color.transparent)
        }
    }

    /**
     * The provider is called once for each text view a layout creates.
     */
    interface TextViewProvider {
        fun get(): TextView
    }
}
