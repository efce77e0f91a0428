/*
 * Binds a MetaSeekableProgressBar to a ThreeStatesSeekBar in both directions. The model's max,
 * progress, buffer start and buffer end streams are observed on the binder's queue and written
 * into the bar's max, progress, tertiary progress and secondary progress. Seek status events from
 * the bar go back to the model as tracking calls. Every subscription is held by a child manager
 * added to the caller's manager, which ties their lifetime to it.
 */
package ca.evtara.fiberemote.view.meta

import ca.evtara.fiberemote.consumption.view.ThreeStatesSeekBar
import ca.evtara.fiberemote.core.dynamic.ui.MetaSeekableProgressBar
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

fun MetaViewBinder.bindMetaProgressBar(
    seekBar: ThreeStatesSeekBar,
    metaSeekableProgressBar: MetaSeekableProgressBar,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    bindMetaView(seekBar, metaSeekableProgressBar, subscriptionManager)
    bindIsEnabled(seekBar, metaSeekableProgressBar, subscriptionManager)

    val localSubscriptionManager = SCRATCHSubscriptionManager()
    subscriptionManager.add(localSubscriptionManager)

    // Each combined callback sets max before the scaled value, so the new progress is not limited
    // by a stale max. Progress is max times the percentage, truncated: max 1000 and 0.25 give 250.
    SCRATCHObservableCombinePair(metaSeekableProgressBar.maxValue(), metaSeekableProgressBar.progressPercentage()).observeOn(queue).subscribe(localSubscriptionManager) {
        seekBar.max = it.first()
        seekBar.progress = (it.first() * it.second()).toInt()
    }

    metaSeekableProgressBar.isSeekable().observeOn(queue).subscribe(localSubscriptionManager) {
        seekBar.isSeekable = it
    }

    SCRATCHObservableCombinePair(metaSeekableProgressBar.maxValue(), metaSeekableProgressBar.bufferStartPercentage()).observeOn(queue).subscribe(localSubscriptionManager) {
        seekBar.max = it.first()
        seekBar.tertiaryProgress = (it.first() * it.second()).toInt()
    }

    SCRATCHObservableCombineTriple(metaSeekableProgressBar.maxValue(), metaSeekableProgressBar.showBuffer(), metaSeekableProgressBar.bufferEndPercentage()).observeOn(queue).subscribe(localSubscriptionManager) {
        seekBar.max = it.first()
        // When showBuffer is false, secondary progress is zeroed. When it is true, max 600 and 0.5
        // give 300.
        seekBar.secondaryProgress = if (it.second()) (it.first() * it.third()).toInt() else 0
    }

    // UNDEFINED is ignored. A null status falls to else and throws.
    seekBar.seekStatus().observeOn(queue).subscribe(localSubscriptionManager) { value: ThreeStatesSeekBar.SeekStatus? ->
        when (value) {
            // Start and seek pass the progress carried by the status value.
            ThreeStatesSeekBar.SeekStatus.START_SEEKING -> metaSeekableProgressBar.startTracking(value.progress())
            ThreeStatesSeekBar.SeekStatus.SEEKING -> metaSeekableProgressBar.seek(value.progress())
            ThreeStatesSeekBar.SeekStatus.STOP_SEEKING -> metaSeekableProgressBar.stopTracking()
            ThreeStatesSeekBar.SeekStatus.CANCEL_SEEKING -> metaSeekableProgressBar.cancelTracking()
            ThreeStatesSeekBar.SeekStatus.UNDEFINED -> {}
            else -> throw UnexpectedEnumValueException(value)
        }
    }
}
