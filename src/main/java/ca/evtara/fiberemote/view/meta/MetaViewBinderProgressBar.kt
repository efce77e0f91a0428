/*
 * Binds Android ProgressBar widgets to two kinds of observable models. A MetaProgressBar supplies
 * a max value and a progress fraction, which are combined and scaled onto the bar. A decorated
 * ProgressInfo is mapped onto a fixed 1000-step scale. When the remaining time is known, that bar
 * is refreshed on a clock tick with a random offset; otherwise it is drawn from the model's
 * indeterminate flag. UI updates are observed on the binder's queue.
 */
package ca.evtara.fiberemote.view.meta

import android.view.View
import android.widget.ProgressBar
import ca.evtara.fiberemote.accessibility.AccessibleBinder
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator
import ca.evtara.fiberemote.util.CoreResourceMapper
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import java.util.Random

/**
 * Convenience entry point; does nothing when either the model or the subscription manager is null.
 */
fun ProgressBar.bind(metaProgressBar: MetaProgressBar?,
                     subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && metaProgressBar != null) {
        MetaViewBinder.bindMetaProgressBar(this, metaProgressBar, subscriptionManager)
    }
}

fun MetaViewBinder.bindMetaProgressBar(progressBar: ProgressBar,
                                       metaProgressBar: MetaProgressBar,
                                       subscriptionManager: SCRATCHSubscriptionManager,
                                       hiddenVisibility: Int = View.GONE) {
    // Reset before any emission so the bar shows empty, not earlier values, until the first
    // combined max/progress pair arrives.
    progressBar.max = 0
    progressBar.progress = 0

    bindMetaView(progressBar, metaProgressBar, subscriptionManager, hiddenVisibility)
    bindIsEnabled(progressBar, metaProgressBar, subscriptionManager)
    // The progress fraction is scaled by the max value and truncated by toInt: max 200 with
    // fraction 0.255 gives progress 51.
    SCRATCHObservableCombinePair(metaProgressBar.maxValue(), metaProgressBar.progressPercentage())
            .observeOn(queue)
            .subscribe(subscriptionManager
            ) { data ->
                val maxValue = data.first()
                progressBar.max = maxValue
                progressBar.progress = (data.second() * maxValue).toInt()
            }
}

fun MetaViewBinder.bindProgressInfo(progressBar: ProgressBar,
                                    progressInfoObservable: SCRATCHObservable<VisibilityDecorator<ProgressInfo>>,
                                    subscriptionManager: SCRATCHSubscriptionManager) {
    progressInfoObservable
            .observeOn(queue)
            .subscribeWithChildSubscriptionManager(subscriptionManager,
                    { data, itemSubscriptionManager ->
                        val maxSteps = 1000
                        progressBar.max = maxSteps
                        progressBar.progress = 0
                        progressBar.visibility = CoreResourceMapper.getVisibility(data.visibility())
                        val progressInfo = data.data()
                        // Hidden states and null data leave the bar at 0 progress; only a visible,
                        // non-null ProgressInfo fills it.
                        if (data.visibility() === Visibility.VISIBLE && progressInfo != null) {
                            // A non-negative remaining time means a determinate bar refreshed over
                            // time; a negative one uses the model's own indeterminate flag.
                            if (progressInfo.timeUntilCompletionInMilliseconds() >= 0L) {
                                progressBar.isIndeterminate = false
                                progressBar.progress = (progressInfo.percentage() * maxSteps).toInt()
                                val refreshInterval = 60
                                // Random starting offset so that progress bars do not all refresh on the same tick
                                var eventsBeforeNextUpdate = Random().nextInt(refreshInterval)
                                val clock = EnvironmentFactory.currentEnvironment.provideClock()
                                // The tick subscription lives under itemSubscriptionManager, so it
                                // is tied to this emission's bindings.
                                clock.tickBySecond()
                                        .subscribe(itemSubscriptionManager
                                        ) {
                                            // Post-decrement means a refresh runs when the counter
                                            // reads 0. After each reset to 60, the checks see 60
                                            // down to 0, so refreshes fall every 61 ticks.
                                            if (eventsBeforeNextUpdate-- <= 0) {
                                                // percentage() is read again on each refresh; the
                                                // bar moves only if the same ProgressInfo returns a
                                                // new value.
                                                progressBar.progress = (progressInfo.percentage() * maxSteps).toInt()
                                                eventsBeforeNextUpdate = refreshInterval
                                            }
                                        }
                            } else {
                                progressBar.progress = (maxSteps * progressInfo.percentage()).toInt()
                                // Progress is set before the indeterminate flag, so the value is
                                // in place whether or not the bar shows it.
                                progressBar.isIndeterminate = progressInfo.isIndeterminate
                            }
                            // Accessibility is rebound on each emission under the item manager,
                            // alongside the tick subscription.
                            AccessibleBinder.bindAccessible(progressInfo, progressBar, itemSubscriptionManager)
                        }
                    })
}
