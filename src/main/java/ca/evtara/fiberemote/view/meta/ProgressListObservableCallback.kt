/*
 * Draws a horizontal stacked bar from a list of progress entries and labels each one in a matching
 * legend view. Each call to accept clears the layout and adds one plain colored view per entry,
 * weighted by its percentage. The legend view at the same index gets the entry's text and a
 * style-based drawable at its start.
 */
package ca.evtara.fiberemote.view.meta

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import ca.evtara.fiberemote.core.dynamic.ui.MetaMultiProgressBar
import ca.evtara.fiberemote.util.CoreResourceMapper

import com.dralanor.scratch.core.event.SCRATCHConsumer

internal class ProgressListObservableCallback constructor(private val linearLayout: LinearLayout, private val legendTextViews: List<TextView>) : SCRATCHConsumer<List<MetaMultiProgressBar.Progress>> {

    /**
     * Precondition: values must not outnumber legendTextViews, or get(i) throws for the extra
     * index.
     */
    override fun accept(values: List<MetaMultiProgressBar.Progress>) {
        linearLayout.removeAllViews()
        (0 until values.size).forEach { i ->
            val progress = values[i]
            val progressBarView = createProgressBarView(progress)
            linearLayout.addView(progressBarView)
            val legendTextView = legendTextViews.get(i)
            setTextViewLegend(legendTextView, progress)
        }
    }

    private fun setTextViewLegend(legendTextView: TextView, progress: MetaMultiProgressBar.Progress) {
        legendTextView.text = progress.legend
        val drawable = ContextCompat.getDrawable(linearLayout.context, CoreResourceMapper.getResourceForMetaMultiProgressBarLegend(progress.style))
        legendTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
    }

    private fun createProgressBarView(progress: MetaMultiProgressBar.Progress): View {
        val progressBarView = View(linearLayout.context)
        // Zero width with a weight means space is split by ratio. For example, entries of 30 and
        // 70 get 30% and 70% of the width, since weights are relative to each other unless the
        // layout sets a weight sum.
        progressBarView.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, progress.percentage.toFloat())
        progressBarView.setBackgroundColor(ContextCompat.getColor(linearLayout.context, CoreResourceMapper.getResourceForMetaMultiProgressBarColor(progress.style)))

        return progressBarView
    }
}
