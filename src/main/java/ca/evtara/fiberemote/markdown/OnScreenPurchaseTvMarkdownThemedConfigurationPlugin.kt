/*
 * Markwon theming plugin for on-screen purchase text: links are drawn bold, underlined and in a
 * dedicated color. Once text is set, the TextView is made neither clickable nor focusable. It can
 * be passed to the two-argument MarkdownRenderer.newInstance.
 */
package ca.evtara.fiberemote.markdown

import android.content.Context
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

import ca.virginmobile.tv.android.R

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonSpansFactory

import org.commonmark.node.Link

class OnScreenPurchaseTvMarkdownThemedConfigurationPlugin(private val context: Context) :
    AbstractMarkwonPlugin() {

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        super.configureSpansFactory(builder)

        // setFactory replaces any factory already registered for Link, so only these three spans
        // style links.
        builder.setFactory(Link::class.java) { _, _ ->
            arrayOf(
                ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.on_screen_purchase_link_color)
                ),
                StyleSpan(Typeface.BOLD),
                UnderlineSpan()
            )
        }
    }

    override fun afterSetText(textView: TextView) {
        super.afterSetText(textView)

        textView.isClickable = false
        textView.isFocusable = false
    }
}
