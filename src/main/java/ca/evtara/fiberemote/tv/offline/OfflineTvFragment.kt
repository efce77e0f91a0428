/*
 * A leanback rows fragment that shows a single offline placeholder row and logs safe-mode enter
 * and exit analytics. onCreate builds the rows adapter around an OfflinePagePresenter bound to the
 * fragment's own subscription manager. onViewCreated refills that adapter with one
 * OfflinePagePlaceholder and hands it to the main rows adapter, which relies on onCreate having
 * run first, as the fragment lifecycle provides. attachController wraps null, so no controller is
 * attached.
 */
package ca.evtara.fiberemote.tv.offline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.view.ContextThemeWrapper
import androidx.leanback.widget.ArrayObjectAdapter

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEvents
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory
import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.ui.dynamic.page.OfflinePagePlaceholder
import ca.evtara.fiberemote.injection.component.FragmentTvComponent
import ca.evtara.fiberemote.tv.BaseRowsFragment
import ca.evtara.fiberemote.tv.dynamic.OfflinePagePresenter
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.attachable.SCRATCHAutoDetachOnCancelCancelable
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * TV fragment showing offline state for launcher safe mode.
 */
class OfflineTvFragment : BaseRowsFragment() {

    /**
     * Filled by component.inject in setupComponent; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navigationService: NavigationService
    lateinit var applicationPreferences: ApplicationPreferences

    /**
     * Null until onCreate; it outlives view recreation because it is built once per fragment
     * instance.
     */
    private var rowsAdapter: ArrayObjectAdapter? = null
    /**
     * Distinct from the manager passed into onViewCreated; this one is handed to the presenter in
     * onCreate.
     */
    private val subscriptionManager = SCRATCHSubscriptionManager()

    override fun setupComponent(component: FragmentTvComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val offlinePagePresenter = OfflinePagePresenter(subscriptionManager, browseMenuTransition())
        rowsAdapter = ArrayObjectAdapter(offlinePagePresenter)
    }

    override fun onStart() {
        super.onStart()
        // The flag is read on every call rather than cached, so the enter event here and the exit
        // event in onStop each follow the current preference value.
        if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.ANALYTICS_REPORT_LAUNCHER_SAFE_MODE)) {
            EnvironmentFactory
                .currentEnvironment
                .provideAnalyticsService()
                .logEvent(FonseAnalyticsEvents.LauncherSafeModeEnter())
        }
    }

    override fun onStop() {
        super.onStop()
        if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.ANALYTICS_REPORT_LAUNCHER_SAFE_MODE)) {
            EnvironmentFactory
                .currentEnvironment
                .provideAnalyticsService()
                .logEvent(FonseAnalyticsEvents.LauncherSafeModeExit())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Cloning the inflater into a themed context makes every view the base class inflates use
        // AppTheme_NoDimming.
        val themedInflater = inflater.cloneInContext(
            ContextThemeWrapper(activity, R.style.AppTheme_NoDimming)
        )
        return super.onCreateView(themedInflater, container, savedInstanceState)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)
        // Clearing first keeps the adapter, which survives view destruction, at exactly one
        // placeholder when the view is created again.
        rowsAdapter?.clear()
        rowsAdapter?.add(
            OfflinePagePlaceholder(navigationService)
        )
        mainFragmentRowsAdapter.setAdapter(rowsAdapter)
    }

    override fun attachController(): SCRATCHCancelable {
        return SCRATCHAutoDetachOnCancelCancelable.wrap(null)
    }
}
