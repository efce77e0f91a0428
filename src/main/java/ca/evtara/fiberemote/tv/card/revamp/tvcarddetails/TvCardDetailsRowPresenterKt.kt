/*
 * Provides binding helpers for the details layout. Each helper subscribes to observables of a card
 * detail and applies the results on the UI thread. bindRightTextsVisibility combines the first
 * headline's text, badges, critics scores and labels, and hides the view only when all four are
 * empty. FlexboxLayout.bind rebuilds its label children on each emission. bindDescription builds
 * an accessibility description from the title and description text. Every subscription is
 * registered with the given manager, so it lasts as long as that manager does.
 */
@file:JvmName("TvCardDetailsRowPresenterKt")

package ca.evtara.fiberemote.tv.card.revamp.tvcarddetails

import android.view.View
import android.widget.TextView
import ca.evtara.fiberemote.core.StringUtils
import ca.evtara.fiberemote.core.card.tv.TvCardDecorator2
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel
import ca.evtara.fiberemote.tv.card.revamp.bindMetaLabelsToFlexboxLayout
import ca.evtara.fiberemote.view.meta.bind
import com.google.android.flexbox.FlexboxLayout
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

fun View.bindRightTextsVisibility(detail: TvCardDecorator2.Detail?, manager: SCRATCHSubscriptionManager?) {

    // If either argument is null, nothing is subscribed and the view keeps its current visibility.
    if (detail != null && manager != null) {
        // Only the first headline's text counts, and an empty list maps to an empty string. Each
        // new headline list replaces the previous text subscription.
        val stringOnlyRight = detail.headlines()
                .switchMap { it.firstOrNull()?.text() ?: SCRATCHObservables.justEmptyString() }
        val badges = detail.badges()
        val criticsScore = detail.criticsScores()
        val labels = detail.labels()

        // The combined observable emits only after all four sources have emitted once, then on any
        // later change.
        SCRATCHObservableCombineLatest.Builder()
                .append(stringOnlyRight)
                .append(badges)
                .append(criticsScore)
                .append(labels)
                .buildEx()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(manager) { latestValues ->
                    val hideContent = latestValues.from(stringOnlyRight).isBlank() &&
                            latestValues.from(badges).isEmpty() &&
                            latestValues.from(criticsScore).isEmpty() &&
                            latestValues.from(labels).isEmpty()

                    if (hideContent) {
                        this.visibility = View.GONE
                    } else {
                        this.visibility = View.VISIBLE
                    }
                }
    }
}

fun FlexboxLayout.bind(
    badgesObservable: SCRATCHObservable<List<MetaLabel>>,
    goneWhenEmpty: Boolean,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    badgesObservable
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager, { badges ->
                this.removeAllViews()
                bindMetaLabelsToFlexboxLayout(badges, goneWhenEmpty, subscriptionManager)

                // With goneWhenEmpty false, an empty list leaves the layout visible with no
                // children.
                if (goneWhenEmpty && badges.isEmpty()) {
                    this.visibility = View.GONE
                } else {
                    this.visibility = View.VISIBLE
                }
            })
}

fun TextView.bindDescription(detail: TvCardDecorator2.Detail, subscriptionManager: SCRATCHSubscriptionManager) {

    detail.description()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager, { description ->
                contentDescription = StringUtils.joinStringsWithCommaSeparator(detail.title, description)
                // Each emission also hands a new description() observable and the same manager to
                // the imported TextView bind extension.
                bind(detail.description(), subscriptionManager)
            })
}
