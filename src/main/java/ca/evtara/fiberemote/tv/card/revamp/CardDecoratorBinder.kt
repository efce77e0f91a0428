/*
 * Binds card decorator data from SCRATCH observables to Android TV views: button rows, single
 * buttons, button images and labels, status labels, artwork, and a FlexboxLayout of badges, scores
 * and labels. Each subscription delivers on a UI thread queue, and all binders except the flexbox
 * ones return without subscribing when the manager or source is null. The row binder and the
 * single-button binder share buttonIdToFocus: the row stores the focused child's id before it
 * submits a new list, a click stores the clicked button's id, and a button later bound with that
 * id takes focus and clears the value. The flexbox binder rebuilds its children on each combined
 * emission, then trims dot separators after the next layout.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.children
import androidx.leanback.widget.HorizontalGridView

import ca.evtara.fiberemote.core.card.CardStatusLabel
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx
import ca.evtara.fiberemote.core.card.tv.TvCardDecorator2
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindCardStatusLabel
import ca.evtara.fiberemote.view.meta.bindMetaLabel
import ca.evtara.fiberemote.view.meta.bindMetaView
import ca.virginmobile.tv.android.R

import com.google.android.flexbox.FlexboxLayout
import com.dralanor.coffeeshop.crema.view.ViewHelper
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.imageloader.ImageLoader
import com.dralanor.scratch.core.SCRATCHStringUtils
import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.kompat.operation.NormalQueueTask

import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround

import java.util.concurrent.atomic.AtomicInteger

/**
 * Shared by every button row in the process and holds the view id of the button that should regain
 * focus once it is rebound. Reset to 0 after use.
 */
private val buttonIdToFocus = AtomicInteger(0)

/**
 * setAdapter stays true only when this call creates the adapter. The subscription lambda captures
 * it, so only the first emission for a new adapter takes the initial-focus branch.
 */
fun HorizontalGridView.bindCardButtonsEx(buttonsObservable: SCRATCHObservable<List<CardButtonEx>>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && buttonsObservable != null) {
        var setAdapter = true

        if (adapter == null) {
            adapter = CardButtonsAdapter(subscriptionManager)
        } else {
            setAdapter = false
        }

        // switchMap drops the previous list's visibility combination when a new list arrives. The
        // pair holds one visibility per button, aligned by index, and the 300 ms debounce merges
        // bursts of changes into one submission.
        buttonsObservable
                .switchMap { buttons ->
                    val visibilitiesObservable = SCRATCHStronglyTypedCombinedLatestObservableWorkaround.combine(buttons.map { it.isVisible() })

                    SCRATCHObservableCombinePair(visibilitiesObservable, SCRATCHObservables.just(buttons))
                }
                .debounce(SCRATCHDuration.ofMillis(300))
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager) {
                    val visibilities = it.first()
                    val buttons = it.second()

                    // Keeps only visible buttons, e.g. buttons [A, B, C] with visibilities [true,
                    // false, true] give [A, C].
                    val ex = buttons.filterIndexed { index, _ -> visibilities[index] }

                    // With nothing to show, the grid is hidden and stops being focusable, so D-pad
                    // navigation skips it.
                    if (ex.isEmpty()) {
                        visibility = View.GONE
                        isFocusable = false
                        isFocusableInTouchMode = false
                    } else {
                        visibility = View.VISIBLE
                        isFocusable = true
                        isFocusableInTouchMode = true
                        // Children are offered focus before the grid itself.
                        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS

                        if (setAdapter) {
                            // On the first binding, focus the first enabled button
                            setAdapter = false
                            // Clears any id left by another row so it cannot pull focus here.
                            buttonIdToFocus.set(0)
                            // Children are read before submitList below, so only views already
                            // attached are considered. If there are none, nothing is focused here.
                            children.firstOrNull { isFocusable && it.isEnabled }?.let {
                                ensureCardButtonIsFocused(it)
                            }
                        } else {
                            // Remember the focused button so it gets focus back once rebound
                            findFocus()?.apply {
                                // The focused descendant's id lets bindCardButtonEx refocus the
                                // matching button after the list is resubmitted.
                                buttonIdToFocus.set(id)
                            } ?: run {
                                buttonIdToFocus.set(0)
                            }
                        }
                    }
                    (adapter as CardButtonsAdapter).submitList(ex)
                }
    }
}

/**
 * Binds one button view. Every subscription is registered on the given manager, and each
 * primaryAction emission replaces the click listener.
 */
fun ConstraintLayout.bindCardButtonEx(buttonEx: CardButtonEx?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && buttonEx != null) {
        MetaViewBinder.bindMetaView(this, buttonEx, subscriptionManager)

        buttonEx.isEnabled()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager) {
                    isEnabled = it
                }

        MetaViewBinder.validateObservableNotNull(buttonEx.primaryAction(), subscriptionManager)
        buttonEx.primaryAction()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager) { action ->
                    setOnClickListener { view ->
                        if (view.isEnabled) {
                            // The id is stored before the action runs so the rebound button can
                            // take focus back. The action is queued on the service dispatch queue
                            // rather than run inline, and focus is then dropped from the clicked
                            // view.
                            view.apply {
                                buttonIdToFocus.set(id)
                                ViewHelper.blockDoubleClicks(view)
                                EnvironmentFactory.currentServiceFactory.provideDispatchQueue().add(object : NormalQueueTask {
                                    override fun run() {
                                        action.execute()
                                    }
                                })
                                clearFocus()

                                // The listener is set on this layout, so view and
                                // this@bindCardButtonEx are the same view. Clearing accessibility
                                // focus keeps it from staying on the pressed button.
                                if (this@bindCardButtonEx.isAccessibilityFocused) {
                                    ViewCompat.performAccessibilityAction(view, AccessibilityNodeInfoCompat.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null)
                                }
                            }
                        }
                    }
                }

        buttonEx.accessibleDescription()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager) {
                    contentDescription = it
                }

        // Resetting before focusing means that only the first bound button whose id matches takes
        // focus.
        if (buttonIdToFocus.get() == id) {
            buttonIdToFocus.set(0)
            ensureCardButtonIsFocused(this)
        }
    }
}

/**
 * The focus check runs when the 300 ms post fires, not when it is scheduled. requestFocus is
 * skipped if the button already holds focus by then.
 */
fun ensureCardButtonIsFocused(button: View) {
    button.postDelayed({
        if (!button.isFocused) {
            button.requestFocus()
        }
    }, 300L)
}

/**
 * Each emitted image value is mapped to a drawable resource through CoreResourceMapper.
 */
fun ImageView.bindCardButtonImage(imageObservable: SCRATCHObservable<MetaButtonEx.Image>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && imageObservable != null) {
        imageObservable
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager) { image ->
                    setImageResource(CoreResourceMapper.getCardTvResourceForMetaButtonExImage(image))
                }
    }
}

fun TextView.bindCardButtonLabel(labelObservable: SCRATCHObservable<String>?, accessibleDescriptionObservable: SCRATCHObservable<String>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (labelObservable != null && accessibleDescriptionObservable != null && subscriptionManager != null) {
        // Recomputes the text whenever either source emits. The accessible description is passed
        // to defaultString first and the label second.
        SCRATCHObservableCombinePair(accessibleDescriptionObservable, labelObservable)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager) { texts ->
                    text = SCRATCHStringUtils.defaultString(texts.first(), texts.second())
                }
    }
}

fun TextView.bindCardStatusLabel(cardStatusLabelObservable: SCRATCHObservable<CardStatusLabel>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && cardStatusLabelObservable != null) {
        // The corner radius comes from a dimension resource, in pixels.
        MetaViewBinder.bindCardStatusLabel(this, cardStatusLabelObservable, context.resources.getDimensionPixelSize(R.dimen.card_decorator_row_status_label_corner_radius), subscriptionManager)
    }
}

fun ImageView.bind(cardDecorator2: TvCardDecorator2?, imageFlowBinder: ImageFlowBinder, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && cardDecorator2 != null) {
        // Artwork is requested at the row's artwork size in pixels, and each emitted flow is bound
        // with rounded corners of the configured radius.
        val artworkWidth = resources.getDimensionPixelSize(R.dimen.card_decorator_row_artwork_width)
        val artworkHeight = resources.getDimensionPixelSize(R.dimen.card_decorator_row_artwork_height)
        val artworkCornerRadius = resources.getDimensionPixelSize(R.dimen.card_decorator_row_artwork_corner_radius)

        cardDecorator2.artwork(artworkWidth, artworkHeight)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager) { flow ->
                    imageFlowBinder.bindArtwork(
                            flow,
                            this,
                            transformation = ImageLoader.Transformation.RoundedCorners(artworkCornerRadius)
                    )
                }
    }
}

fun FlexboxLayout.bind(
        badgesObservable: SCRATCHObservable<List<MetaLabel>>,
        scoresObservable: SCRATCHObservable<List<MetaLabel>>,
        labelsObservable: SCRATCHObservable<List<MetaLabel>>,
        goneWhenEmpty: Boolean,
        subscriptionManager: SCRATCHSubscriptionManager
) {
    // Waits for all three lists, then debounces by 50 ms so the children are rebuilt once per
    // burst of emissions.
    SCRATCHObservableCombineLatest.Builder()
            .append(badgesObservable)
            .append(scoresObservable)
            .append(labelsObservable)
            .buildEx()
            .debounce(COMBINE_LATEST_DEBOUNCE_DURATION)
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { values ->
                val badgeLabels = values.from(badgesObservable)
                val scores = values.from(scoresObservable)
                val labels = values.from(labelsObservable)

                // Rebuilds from scratch. Badges [B], scores [S] and labels [L1, L2] give B, space,
                // S, dot, L1, dot, L2.
                removeAllViews()
                bindMetaLabelsToFlexboxLayout(badgeLabels, goneWhenEmpty, subscriptionManager)

                if (badgeLabels.isNotEmpty() && scores.isNotEmpty()) {
                    appendSpace(this)
                }

                // Score labels are always bound with the gone flag false, whatever goneWhenEmpty
                // is.
                bindMetaLabelsToFlexboxLayout(scores, false, subscriptionManager)

                if (labels.isNotEmpty() && (badgeLabels.isNotEmpty() || scores.isNotEmpty())) {
                    appendDot(this)
                }
                appendLabels(labels, goneWhenEmpty, subscriptionManager)

                // The layout is hidden only when goneWhenEmpty is set and all three lists are
                // empty.
                val isVisible = !(goneWhenEmpty && badgeLabels.isEmpty() && scores.isEmpty() && labels.isEmpty())
                visibility = if (isVisible) View.VISIBLE else View.GONE

                // Once laid out, strip dot separators that wrapped to the start or end of a line
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // The listener removes itself on its first call, so the listener added on
                        // each emission runs once.
                        v.removeOnLayoutChangeListener(this)
                        // Dots can only wrap when there is more than one line. For each line, a
                        // dot that is the line's first child loses its text, and a dot that is the
                        // line's last child becomes GONE.
                        if (flexLines.size > 1) {
                            for (i in 0 until flexLines.size) {
                                hideDotSeparatorIfAtBeginningOfLine(getChildAt(flexLines[i].firstIndex) as? TextView)
                                removeDotSeparatorStringIfAtEndOfLine(getChildAt(flexLines[i].firstIndex + flexLines[i].itemCount - 1) as? TextView)
                            }
                        }
                    }
                })
            }
}

/**
 * A dot is added before each label that is not equal to the first label, giving L1, dot, L2, dot,
 * L3.
 */
fun FlexboxLayout.appendLabels(labels: List<MetaLabel>, isGone: Boolean, subscriptionManager: SCRATCHSubscriptionManager) {
    labels.forEach { label ->
        val view = TextView(context).apply {
            MetaViewBinder.bindMetaLabel(this, label, isGone, subscriptionManager)
        }
        if (labels.first() != label) {
            appendDot(this)
        }
        addView(view)
    }
}

/**
 * The spacer has width card_badges_spacing and zero height.
 */
private fun appendSpace(flexboxLayout: FlexboxLayout) {
    flexboxLayout.addView(Space(flexboxLayout.context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(resources.getDimensionPixelSize(R.dimen.card_badges_spacing), 0)
    })
}

private fun appendDot(flexboxLayout: FlexboxLayout) {
    flexboxLayout.addView(TextView(flexboxLayout.context).apply {
        // Separators are excluded from accessibility so screen readers do not announce them.
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        text = " \u2022 "
        setTextColor(ContextCompat.getColor(context, R.color.white))
    })
}

fun hideDotSeparatorIfAtBeginningOfLine(textView: TextView?) {
    if ((textView?.text).contentEquals(" \u2022 ")) {
        textView?.apply {
            // The text equals the three-character separator, so subSequence(3, length) leaves an
            // empty string.
            text = text?.subSequence(3, text.length)?.toString()
        }
    }
}

fun removeDotSeparatorStringIfAtEndOfLine(textView: TextView?) {
    if ((textView?.text).contentEquals(" \u2022 ")) {
        textView?.apply {
            visibility = View.GONE
        }
    }
}

/**
 * A spacer goes between consecutive labels but not after the last one, so three labels give L,
 * space, L, space, L.
 */
fun FlexboxLayout.bindMetaLabelsToFlexboxLayout(labels: List<MetaLabel>, isMetaLabelGone: Boolean, subscriptionManager: SCRATCHSubscriptionManager) {
    labels.forEachIndexed { index, metaLabel ->
        val view = TextView(context)
        MetaViewBinder.bindMetaLabel(view, metaLabel, isMetaLabelGone, subscriptionManager)
        addView(view)
        if (index != labels.lastIndex) {
            addView(
                Space(context).apply {
                    layoutParams = ViewGroup.LayoutParams(resources.getDimensionPixelSize(R.dimen.card_badges_spacing), 0)
                }
            )
        }
    }
}

/**
 * The debounce window for the combined badge, score and label lists.
 */
private val COMBINE_LATEST_DEBOUNCE_DURATION: SCRATCHDuration = SCRATCHDuration.ofMillis(50)
