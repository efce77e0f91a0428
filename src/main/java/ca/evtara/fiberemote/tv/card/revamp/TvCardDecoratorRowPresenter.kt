/*
 * Inflates the card decorator row layout through data binding. It then binds a row's decorator,
 * the image flow binder and the subscription manager for that bind. Before binding, the
 * decorator's layout hint may reshape the views: TITLE_ONLY shrinks the row to a title strip,
 * NO_ACTION_BUTTONS hides the artwork, progress and buttons, and any other hint leaves the
 * inflated layout unchanged. Selection effects and the header presenter are turned off.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams

import androidx.databinding.DataBindingUtil
import androidx.leanback.widget.RowPresenter

import ca.evtara.fiberemote.core.card.CardDecorator2
import ca.evtara.fiberemote.databinding.CardDecoratorRowBinding
import ca.evtara.fiberemote.tv.BaseRowPresenter
import ca.virginmobile.tv.android.R

import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class TvCardDecoratorRowPresenter(
    private val imageFlowBinder: ImageFlowBinder,
    subscriptionManager: SCRATCHSubscriptionManager,
) : BaseRowPresenter<TvCardDecoratorRow>(subscriptionManager) {

    init {
        selectEffectEnabled = false
        headerPresenter = null
    }

    public override fun isUsingDefaultSelectEffect(): Boolean = false

    /**
     * Inflates with attachToRoot set to false, so the caller is left to add the view to its
     * parent.
     */
    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val binding: CardDecoratorRowBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                R.layout.card_decorator_row, parent, false)
        return CardDecoratorViewHolder(binding)
    }

    override fun doBindRowViewHolder(vh: RowPresenter.ViewHolder, item: TvCardDecoratorRow, localSubscriptionManager: SCRATCHSubscriptionManager) {
        val holder = vh as CardDecoratorViewHolder
        val decorator = item.decorator
        val layoutHint = decorator.layoutHint()
        configureLayout(holder, layoutHint)
        holder.binding.imageFlowBinder = imageFlowBinder
        holder.binding.decorator = decorator
        holder.binding.subscriptionManager = localSubscriptionManager
        // Applies the new binding variables at once rather than on a later frame, so the views
        // show this decorator as soon as binding returns.
        holder.binding.executePendingBindings()
    }

    /**
     * The two hints change different sets of views. A hint other than these two makes no change
     * here.
     */
    private fun configureLayout(holder: CardDecoratorViewHolder, layoutHint: CardDecorator2.LayoutHint) {
        if (layoutHint == CardDecorator2.LayoutHint.TITLE_ONLY) {
            setupTitleOnlyLayout(holder)
        } else if (layoutHint == CardDecorator2.LayoutHint.NO_ACTION_BUTTONS) {
            setupNoActionButtonsLayout(holder)
        }
    }
}

// MARK: - Private

private fun setupNoActionButtonsLayout(holder: CardDecoratorViewHolder) {
    val binding = holder.binding
    // Besides hiding the progress view and the button row, this clears the summary padding and
    // zeroes both views' margins. The margins are set on the existing params, which are then
    // assigned back to the view.
    binding.cardSummary.setPadding(0, 0, 0, 0)
    binding.cardArtwork.visibility = View.GONE
    binding.cardSummaryProgress.layoutParams =
            (binding.cardSummaryProgress.layoutParams as MarginLayoutParams).apply { setMargins(0, 0, 0, 0) }
    binding.cardSummaryProgress.visibility = View.GONE
    binding.cardButtons.layoutParams =
            (binding.cardButtons.layoutParams as MarginLayoutParams).apply { setMargins(0, 0, 0, 0) }
    binding.cardButtons.visibility = View.GONE
}

private fun setupTitleOnlyLayout(holder: CardDecoratorViewHolder) {
    val titleOnlyHeight = holder.view.resources.getDimensionPixelSize(R.dimen.card_title_only_height)
    val titleOnlyTopMargin = holder.view.resources.getDimensionPixelSize(R.dimen.card_decorator_row_title_only_top_margin)
    val binding = holder.binding
    // The whole row takes the fixed title-only height. Its root view can't take focus in either
    // focus mode.
    binding.cardDecoratorRow.layoutParams = binding.cardDecoratorRow.layoutParams.apply { height = titleOnlyHeight }
    binding.cardDecoratorRow.isFocusable = false
    binding.cardDecoratorRow.isFocusableInTouchMode = false
    binding.cardDecoratorRow.setBackgroundResource(R.color.card_decorator_row_title_only_background_color)

    // Keeps the side and bottom margins and replaces only the top one with the title-only margin.
    // The summary then wraps its content and aligns it to the top.
    binding.cardSummary.layoutParams.let {
        (it as MarginLayoutParams).setMargins(
                it.leftMargin,
                titleOnlyTopMargin,
                it.rightMargin,
                it.bottomMargin
        )
        it.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.cardSummary.layoutParams = it
    }
    binding.cardSummary.gravity = Gravity.TOP

    binding.cardSummaryTitle.layoutParams.let {
        (it as MarginLayoutParams)
        // The title spans the parent's width, with no top margin and the card_row_margins
        // dimension as its right margin.
        holder.view.resources.getDimensionPixelSize(R.dimen.card_row_margins)
                .let { margin ->
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.setMargins(it.leftMargin, 0, margin, it.bottomMargin)
                }
        binding.cardSummaryTitle.layoutParams = it
    }
    // Limits the title to one line at 26 scaled pixels, in place of the layout's own text
    // settings.
    binding.cardSummaryTitle.maxLines = 1
    binding.cardSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26F)
    // The summary info line stays visible and widens to the parent. The status, headline,
    // description, progress and buttons below are hidden.
    binding.cardSummaryInfo.layoutParams =
            binding.cardSummaryInfo.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
    binding.cardStatusLabel.visibility = View.GONE
    binding.cardSummaryHeadline.visibility = View.GONE
    binding.cardSummaryDescription.visibility = View.GONE
    binding.cardSummaryProgress.visibility = View.GONE
    binding.cardButtons.visibility = View.GONE
}
