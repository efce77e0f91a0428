/*
 * Shows one card's summary as a one-item RecyclerView list, choosing a full layout or a title-only
 * layout from the decorator's layout hint. The full layout also tracks the card's action buttons.
 * Their visibility observables are combined into one flag that, on the UI thread, shows or hides
 * the buttons container and installs a scroll listener that toggles an overflow overlay. The two
 * nullable fields keep the last installed listener and its ViewTreeObserver, so a new emission can
 * detach the previous one first.
 */
package ca.evtara.fiberemote.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import ca.evtara.fiberemote.core.card.CardDecorator2
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHListMapper
import ca.evtara.fiberemote.databinding.ViewHolderCardSummaryBinding
import ca.evtara.fiberemote.databinding.ViewHolderCardSummaryTitleOnlyBinding
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class CardSummaryAdapter(private val cardDecorator: MobileCardDecorator2,
                         val subscriptionManager: SCRATCHSubscriptionManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the last scroll listener installed for the buttons row, or null while the buttons are
     * hidden; it is read and reset on each visibility emission.
     */
    private var cardSummaryButtonsScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * Holds the observer that the listener above was added to, so the listener can be removed from
     * that same observer later.
     */
    private var cardSummaryButtonsViewTreeObserver: ViewTreeObserver? = null

    /**
     * Layout resource ids double as view types, so onCreateViewHolder can map a type straight back
     * to its layout; NONE and NO_ACTION_BUTTONS share the full layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (cardDecorator.layoutHint()) {
            CardDecorator2.LayoutHint.NONE,
            CardDecorator2.LayoutHint.NO_ACTION_BUTTONS -> R.layout.view_holder_card_summary
            CardDecorator2.LayoutHint.TITLE_ONLY -> R.layout.view_holder_card_summary_title_only
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                // Any type other than the two layout ids falls back to the full summary holder
                // through the else branch.
                R.layout.view_holder_card_summary -> createCardSummaryViewHolder(parent)
                R.layout.view_holder_card_summary_title_only -> createTitleOnlyCardSummaryViewHolder(parent)
                else -> createCardSummaryViewHolder(parent)
            }

    override fun getItemCount(): Int = 1

    //region View holders
    private fun createTitleOnlyCardSummaryViewHolder(parent: ViewGroup): CardSummaryTitleOnlyViewHolder {
        val binding = DataBindingUtil.inflate<ViewHolderCardSummaryTitleOnlyBinding>(LayoutInflater.from(parent.context), R.layout.view_holder_card_summary_title_only, parent, false)
        binding.setDecorator(cardDecorator)
        binding.setSubscriptionManager(subscriptionManager)
        return CardSummaryTitleOnlyViewHolder(binding)
    }

    private fun createCardSummaryViewHolder(parent: ViewGroup): CardSummaryViewHolder {
        val binding = DataBindingUtil.inflate<ViewHolderCardSummaryBinding>(LayoutInflater.from(parent.context), R.layout.view_holder_card_summary, parent, false)

        binding.setDecorator(cardDecorator)
        binding.setSubscriptionManager(subscriptionManager)

        // Each button maps to its isVisible observable. The switchMap re-combines whenever the
        // button list itself emits, and any reduces the latest flags to one value; for example,
        // [false, true] gives true.
        cardDecorator.buttons()
                .map(object : SCRATCHListMapper<CardButtonEx, SCRATCHObservable<Boolean>>() {
                    override fun mapItem(element: CardButtonEx): SCRATCHObservable<Boolean> {
                        return element.isVisible
                    }
                })
                .switchMap { SCRATCHStronglyTypedCombinedLatestObservableWorkaround.combine(it) }
                .map { booleans -> booleans.any { it } }
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager) { hasActionButtons, _ ->
                    cardSummaryButtonsScrollChangedListener?.let { previousListener ->
                        val previousObserver = cardSummaryButtonsViewTreeObserver
                        // Removing a listener from a ViewTreeObserver that is no longer alive
                        // throws, so the previous listener is detached only from a live observer.
                        if (previousObserver != null && previousObserver.isAlive) {
                            previousObserver.removeOnScrollChangedListener(previousListener)
                        }
                    }
                    cardSummaryButtonsScrollChangedListener = null
                    // Only this branch installs a listener, so after a false emission the field
                    // stays null.
                    if (hasActionButtons) {
                        binding.cardSummaryButtonsContainer.visibility = View.VISIBLE
                        val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
                            // canScrollHorizontally(1) is true while content remains to the right,
                            // so the overlay shows only while some buttons are cut off; it is
                            // rechecked only on scroll changes.
                            val areButtonsOverflowing = binding.cardSummaryButtonsScrollview.canScrollHorizontally(1)
                            binding.cardSummaryButtonsOverlay.visibility = if (areButtonsOverflowing) View.VISIBLE else View.GONE
                        }
                        cardSummaryButtonsScrollChangedListener = scrollChangedListener
                        val summaryButtonsViewTreeObserver = binding.cardSummaryButtonsScrollview.viewTreeObserver
                        cardSummaryButtonsViewTreeObserver = summaryButtonsViewTreeObserver
                        summaryButtonsViewTreeObserver.addOnScrollChangedListener(scrollChangedListener)

                        // This also detaches the listener when the adapter's subscription manager
                        // is cancelled, using the same liveness check as above.
                        subscriptionManager.add(SCRATCHCancelable {
                            if (summaryButtonsViewTreeObserver.isAlive) {
                                summaryButtonsViewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
                            }
                        })
                    } else {
                        // Hiding the overlay as well keeps it from staying visible after an
                        // earlier true emission.
                        binding.cardSummaryButtonsContainer.visibility = View.GONE
                        binding.cardSummaryButtonsOverlay.visibility = View.GONE
                    }
                }
        // onBindViewHolder does no work, so everything this holder shows comes from the bindings
        // and subscriptions set up here.
        return CardSummaryViewHolder(binding)
    }
    //endregion

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //Nothing to do
    }
}
