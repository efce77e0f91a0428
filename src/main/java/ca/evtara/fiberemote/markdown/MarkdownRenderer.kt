/*
 * Renders markdown into Android views with one Markwon instance per renderer, built around a
 * single theming plugin: either the private default theme or one supplied through newInstance. One
 * overload hands the whole text to a single TextView. The other splits the parsed document into
 * its top-level blocks and appends one TextView per block to a LinearLayout, marking headings for
 * accessibility. The default plugin sets heading sizes, link underlining and per-node text colors
 * from app resources.
 */
package ca.evtara.fiberemote.markdown

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates
import ca.virginmobile.tv.android.R

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonPlugin
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.RenderProps
import io.noties.markwon.core.MarkwonTheme

import org.commonmark.node.Heading
import org.commonmark.node.Link
import org.commonmark.node.Paragraph

class MarkdownRenderer private constructor(
    private val context: Context,
    markdownThemedConfigurationPlugin: MarkwonPlugin
) {

    /**
     * Built in the constructor, so the plugin passed in fixes the styling for the lifetime of this
     * renderer.
     */
    private val markwon: Markwon = Markwon.builder(context)
        .usePlugin(markdownThemedConfigurationPlugin)
        .build()

    /**
     * Renders the markdown in the Text View.
     * markdown: Markdown text
     * view: the Text View containing the markdown
     */
    fun renderTo(markdown: String, view: TextView) {
        markwon.setMarkdown(view, markdown)
    }

    /**
     * markdown: Markdown text
     * view: the Linear Layout view container for the markdown
     */
    fun renderTo(markdown: String, view: LinearLayout) {
        // Only top-level nodes of the parsed document are walked. Nested nodes, such as the text
        // inside a paragraph, are rendered as part of their parent's TextView. Empty markdown has
        // no first child and adds no views.
        var node = markwon.parse(markdown).firstChild
        var textView: TextView
        while (node != null) {
            // Each block gets a fresh TextView created with the renderer's context. Existing
            // children of the layout stay, and new ones are appended after them.
            textView = TextView(context)
            markwon.setParsedMarkdown(textView, markwon.render(node))
            if (node is Heading) {
                ViewCompat.setAccessibilityHeading(textView, true)
            }
            // Click and long-click are removed from each block's accessibility actions.
            ViewCompat.setAccessibilityDelegate(
                textView,
                AccessibilityDelegates.builder()
                    .clickable(false)
                    .removeAction(ACTION_CLICK)
                    .longClickable(false)
                    .removeAction(ACTION_LONG_CLICK)
                    .build()
            )
            view.addView(textView)
            node = node.next
        }
    }

    /**
     * Default theme configuration plugin.
     */
    private class DefaultThemedConfigurationPlugin(private val context: Context) :
        AbstractMarkwonPlugin() {

        override fun configureTheme(builder: MarkwonTheme.Builder) {
            super.configureTheme(builder)

            var index = 0
            // There are six entries, one per heading level from h1 to h6 in order. Each multiplies
            // the base text size, so with a 16sp body an h1 comes to about 26.7sp.
            val array: FloatArray = FloatArray(6)
            array[index++] = 1.67f // h1
            array[index++] = 1.67f // h2
            array[index++] = 1.2f // h3
            array[index++] = 1.2f // h4
            array[index++] = 1.1f // h5
            array[index++] = 1.0f // h6
            builder.headingTextSizeMultipliers(array)
            builder.headingBreakHeight(0)
            builder.isLinkUnderlined(true)
        }

        override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
            super.configureSpansFactory(builder)

            // appendFactory adds these color spans alongside any spans that earlier factories
            // produce for the node, rather than replacing them.
            builder.appendFactory(Heading::class.java) { _: MarkwonConfiguration?, _: RenderProps? ->
                ForegroundColorSpan(
                    (ContextCompat.getColor(context, R.color.white_text))
                )
            }

            builder.appendFactory(Paragraph::class.java) { _: MarkwonConfiguration?, _: RenderProps? ->
                ForegroundColorSpan(
                    (ContextCompat.getColor(context, R.color.white_detail_text))
                )
            }

            builder.appendFactory(Link::class.java) { _: MarkwonConfiguration?, _: RenderProps? ->
                ForegroundColorSpan(
                    (ContextCompat.getColor(context, R.color.hyperlinks))
                )
            }
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context): MarkdownRenderer {
            return MarkdownRenderer(context, DefaultThemedConfigurationPlugin(context))
        }

        fun newInstance(
            context: Context,
            themedConfigurationPlugin: MarkwonPlugin
        ): MarkdownRenderer {
            return MarkdownRenderer(context, themedConfigurationPlugin)
        }
    }
}
