/*
 * Lets TV code check a card's type, open its route and get the guided-step fragment for recording
 * or recording-conflict cards, with fragments delivered as observables.
 */
package ca.evtara.fiberemote.tv

import android.app.Activity

import androidx.leanback.app.GuidedStepSupportFragment

import com.dralanor.scratch.core.event.SCRATCHObservable

/**
 * Card type checks, navigation and fragment creation for a card.
 */
interface CardHelper {
    val isRecordingCard: Boolean
    val isRecordingConflictsCard: Boolean
    fun navigateToCard(activity: Activity?): Boolean
    fun createRecordingCardFragment(): SCRATCHObservable<GuidedStepSupportFragment>
    fun createRecordingConflictsCardFragment(): SCRATCHObservable<GuidedStepSupportFragment>
}
