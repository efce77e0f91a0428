/*
 * Navigates to the card described by a Card2Controller's route, either by updating an open
 * CardTvActivity2 in place or by starting a new one. When the current activity is an adult
 * BaseTvActivity, the route is first converted to its adult form. Both recording-card flags are
 * fixed at false.
 */
package ca.evtara.fiberemote.tv

import android.app.Activity

import androidx.leanback.app.GuidedStepSupportFragment

import ca.evtara.fiberemote.core.card.Card2Controller
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2

import com.dralanor.scratch.core.event.SCRATCHObservable

class Card2ControllerHelper(private val cardController: Card2Controller) : CardHelper {
    override fun navigateToCard(currentActivity: Activity?): Boolean {
        // True is returned only when the route carries replaceContent and the open card activity
        // accepts the update.
        if (currentActivity is CardTvActivity2 && cardController.route.getParam("replaceContent") != null) {
            if (currentActivity.updateContent(cardController.route)) {
                return true
            }
        }
        var route = cardController.route

        if (currentActivity is BaseTvActivity && currentActivity.isAdultActivity) {
            route = RouteUtil.adultRouteFromRoute(route)!!
        }

        // With a null activity nothing starts, and in either case the result is false.
        currentActivity?.startActivity(CardTvActivity2.newIntent(currentActivity, route.persistableString))

        return false
    }

    override fun createRecordingConflictsCardFragment(): SCRATCHObservable<GuidedStepSupportFragment> {
        TODO("Not yet implemented")
    }

    override fun createRecordingCardFragment(): SCRATCHObservable<GuidedStepSupportFragment> {
        TODO("Not yet implemented")
    }

    override val isRecordingCard: Boolean
        get() = false

    override val isRecordingConflictsCard: Boolean
        get() = false

}
