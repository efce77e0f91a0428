/*
 * Adapts a CardController's card for TV screens: the type flags are read from the card once,
 * navigation and the recording settings fragment both wait for the card's targetRoute to emit a
 * present route, and the conflicts fragment is built at once from the card.
 */
package ca.evtara.fiberemote.tv

import android.app.Activity

import androidx.leanback.app.GuidedStepSupportFragment

import ca.evtara.fiberemote.core.card.CardController
import ca.evtara.fiberemote.core.card.RecordingCard
import ca.evtara.fiberemote.core.card.RecordingConflictsCard
import ca.evtara.fiberemote.core.card.tv.MetaConfirmationDialogFromRecordingConflictsCard
import ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2
import ca.evtara.fiberemote.tv.recordings.RecordingSettingsTvFragment

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHPromise
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers

/**
 * Exposes card type checks, navigation and fragment creation for a CardController.
 */
class CardControllerHelper(private val cardController: CardController) : CardHelper {
     /**
      * Both flags are evaluated once, when the helper is constructed, so they reflect the card
      * held at that moment.
      */
     override val isRecordingCard = cardController.card is RecordingCard
     override val isRecordingConflictsCard = cardController.card is RecordingConflictsCard

     override fun navigateToCard(activity: Activity?): Boolean {
          // Navigation is asynchronous: the activity starts only after the first present route
          // arrives, and a null activity starts nothing.
          cardController.card.targetRoute.compose(SCRATCHTransformers.getWhenPresent()).convert(SCRATCHPromise.fromFirst<String>()).onSuccess { target -> activity?.startActivity(CardTvActivity2.newIntent(activity, target)) }
          // The result is false in every case, whether or not a route later arrives.
          return false
     }

     override fun createRecordingCardFragment(): SCRATCHObservable<GuidedStepSupportFragment> {
          return cardController.card.targetRoute.compose(SCRATCHTransformers.getWhenPresent()).map({ route -> RecordingSettingsTvFragment.newInstance(route) })
     }

     override fun createRecordingConflictsCardFragment(): SCRATCHObservable<GuidedStepSupportFragment> {
          // The cast requires a RecordingConflictsCard, so callers should check
          // isRecordingConflictsCard first; any other card type throws here.
          return SCRATCHObservables.just(ConfirmationFragment.newInstance(MetaConfirmationDialogFromRecordingConflictsCard(cardController.card as RecordingConflictsCard)))
     }
}
