/*
 * Hosts a TV card screen. A route string from the intent is turned by the injected factory into a
 * TvCardDecorator2, which is attached and then published so that the background fragment and the
 * content fragment can read it. Subscriptions nest in two levels: one manager per showContent call
 * and, inside it, one per decorator, so swapping decorators through updateContent cancels only the
 * previous decorator's attachment. On save, the decorator's persistable route, if it has one, goes
 * into the state bundle, and onCreate puts it back into the intent before the route is read.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.leanback.widget.Row
import ca.evtara.fiberemote.core.card.tv.TvCardDecorator2
import ca.evtara.fiberemote.core.card.tv.TvCardDecoratorFactory
import ca.evtara.fiberemote.core.route.PersistableAsRoute
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.injection.component.ActivityTvComponent
import ca.evtara.fiberemote.tv.BaseTvActivity
import ca.evtara.fiberemote.tv.search.SearchTvActivity
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import javax.inject.Inject

class CardTvActivity2 : BaseTvActivity() {

    companion object {
        private const val STATE_ROUTE: String = "STATE_ROUTE"

        private const val ARGS_CARD2_ROUTE: String = "ARGS_CARD2_ROUTE"

        fun newIntent(context: Context?, card2Route: String): Intent {
            val intent = Intent(context, CardTvActivity2::class.java)
            intent.putExtra(ARGS_CARD2_ROUTE, card2Route)
            return intent
        }
    }

    @Inject
    lateinit var tvCardDecoratorFactory: TvCardDecoratorFactory

    /**
     * A behavior subject, so fragments created after the decorator is published still receive the
     * latest one.
     */
    private val tvCardDecorator = SCRATCHObservables.behaviorSubject<TvCardDecorator2>()

    /**
     * selectedRow() hands out the subject itself, so callers can both push a row and read it.
     */
    private val selectedRow = SCRATCHObservables.behaviorSubject<Row>()

    private var decoratorsSubscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()
    private var currentDecoratorSubscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()

    override fun setupComponent(component: ActivityTvComponent) {
        component.inject(this)
    }

    override fun showContent(subscriptionManager: SCRATCHSubscriptionManager) {
        // Cancelling the previous group first stops a second showContent call from leaving an
        // older decorator attached.
        decoratorsSubscriptionManager.cancel()
        decoratorsSubscriptionManager = SCRATCHSubscriptionManager()
        subscriptionManager.add(decoratorsSubscriptionManager)

        val cardDecorator = tvCardDecoratorFromIntent()
        createFragmentsForDecorator(cardDecorator)
    }

    private fun tvCardDecoratorFromIntent(): TvCardDecorator2 {
        // Without the extra there is no card to build, so this throws and puts the extras in the
        // message.
        val route = intent.getStringExtra(ARGS_CARD2_ROUTE) ?: throw IllegalArgumentException("No TvCardDecorator associated with extras${intent.extras}")
        return tvCardDecoratorFactory.create(Route(route))
    }

    fun updateContent(route: Route): Boolean {
        // The !! throws if the factory returns null for this route; otherwise the result is always
        // true.
        val decorator = tvCardDecoratorFactory.create(route)!!
        createFragmentsForDecorator(decorator)
        return true
    }

    fun createFragmentsForDecorator(cardDecorator: TvCardDecorator2) {
        currentDecoratorSubscriptionManager.cancel()
        currentDecoratorSubscriptionManager = SCRATCHSubscriptionManager()
        decoratorsSubscriptionManager.add(currentDecoratorSubscriptionManager)
        // Whatever attach returns is held by the per-decorator manager, so the next call to this
        // method cancels it.
        val content = cardDecorator.attach()
        currentDecoratorSubscriptionManager.add(content)
        // Published before the fragments are replaced, so new fragments that read
        // attachedTvCardDecorator find this decorator.
        tvCardDecorator.notifyEvent(cardDecorator)
        // commitAllowingStateLoss lets the swap go through even after state has been saved, though
        // it is then lost if the activity is recreated.
        supportFragmentManager.beginTransaction()
                .replace(R.id.background_fragment_container, CardTvBackgroundFragment())
                .replace(R.id.content_fragment_container, CardTvFragment2())
                .commitAllowingStateLoss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a decorator that implements PersistableAsRoute and gives a non-null route is saved.
        // Otherwise a recreated activity falls back to the original intent extra.
        if (tvCardDecorator.lastResult is PersistableAsRoute) {
            val persistableRoute = (tvCardDecorator.lastResult as PersistableAsRoute).persistableRoute
            if (persistableRoute != null) {
                // If we're in a adult activity, then that means that the persistableRoute is pointing to a adult content
                val cardRoute = if (isAdultActivity) RouteUtil.adultRouteFromString(persistableRoute).persistableString else persistableRoute
                outState.putString(STATE_ROUTE, cardRoute)
            }
        }
    }

    override fun onCreate(bundle: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onCreate(bundle, subscriptionManager)

        // The saved route replaces the intent, so the adult check below and
        // tvCardDecoratorFromIntent both see the last card shown rather than the one first
        // launched.
        val stateRoute = bundle?.getString(STATE_ROUTE)
        if (stateRoute != null) {
            setIntent(newIntent(this, stateRoute))
        }

        val route = intent.getStringExtra(ARGS_CARD2_ROUTE)
        if (route != null && RouteUtil.isAdultRoute(Route(route))) {
            markAsAdultActivity()
        }
    }

    override fun onSearchRequested(): Boolean {
        val intent = Intent(this, SearchTvActivity::class.java)
        startActivity(intent)
        return true
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_tv_card
    }

    fun attachedTvCardDecorator(): SCRATCHObservable<TvCardDecorator2> {
        return tvCardDecorator
    }

    fun selectedRow(): SCRATCHBehaviorSubject<Row> {
        return selectedRow
    }

}
