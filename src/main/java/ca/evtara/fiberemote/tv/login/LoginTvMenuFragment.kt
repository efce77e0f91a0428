/*
 * Shows a TV rows screen that holds a single login page row. Injection fills navigationService
 * through setupComponent. onCreate builds the rows adapter around a LoginPagePresenter.
 * onCreateView inflates the base layout with a themed inflater. onViewCreated then fills the
 * adapter and hands it to the main rows adapter. The adapter is created once per fragment instance
 * but refilled each time a view is created.
 */
package ca.evtara.fiberemote.tv.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.view.ContextThemeWrapper
import androidx.leanback.widget.ArrayObjectAdapter

import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.core.ui.dynamic.page.LoginPageImpl
import ca.evtara.fiberemote.injection.component.FragmentTvComponent
import ca.evtara.fiberemote.tv.BaseRowsFragment
import ca.evtara.fiberemote.tv.dynamic.LoginPagePresenter
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.attachable.SCRATCHAutoDetachOnCancelCancelable
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

import javax.inject.Inject

class LoginTvMenuFragment : BaseRowsFragment() {
    @Inject
    lateinit var navigationService: NavigationService

    /**
     * Null until onCreate; the safe calls in onViewCreated depend on onCreate having run earlier
     * in the fragment lifecycle.
     */
    private var rowsAdapter: ArrayObjectAdapter? = null

    /**
     * Created with the fragment and given to the presenter; inside onViewCreated, the parameter of
     * the same name shadows this field.
     */
    private val subscriptionManager = SCRATCHSubscriptionManager()

    override fun setupComponent(component: FragmentTvComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rowsAdapter = ArrayObjectAdapter(
            LoginPagePresenter(
                subscriptionManager, browseMenuTransition()
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Cloning the inflater with a ContextThemeWrapper makes the base layout inflate under
        // R.style.AppTheme_NoDimming instead of the activity's own theme.
        val view = super.onCreateView(
            inflater.cloneInContext(
                ContextThemeWrapper(activity, R.style.AppTheme_NoDimming)
            ), container, savedInstanceState
        )
        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)
        // Replaces the rows with one login page row each time the view is created. It uses navigationService,
        // injected earlier in setupComponent.
        rowsAdapter?.clear()
        rowsAdapter?.add(LoginPageImpl(navigationService))
        mainFragmentRowsAdapter.setAdapter(rowsAdapter)
    }

    override fun attachController(): SCRATCHCancelable = SCRATCHAutoDetachOnCancelCancelable.wrap(null)
}
