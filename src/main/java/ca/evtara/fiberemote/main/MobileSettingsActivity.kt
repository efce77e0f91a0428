/*
 * Shows the settings screen with a header and opens single settings sections from routes. On
 * create it registers a route handler that maps a route's first path segment to a SettingsSection
 * and checks that section against the repository's available sections. If the section is
 * available, the matching fragment is opened on the UI thread. A launch route that is a settings
 * subsection route is passed to navigateToRoute. The pairing actions dialog is shown and closed
 * through one shared tag.
 */
package ca.evtara.fiberemote.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import ca.evtara.fiberemote.core.CoreLocalizedStrings
import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.core.settings.SettingsSection
import ca.evtara.fiberemote.core.settings.mobile.repository.MobileSettingsRepository
import ca.evtara.fiberemote.help.tab.HelpDiagnosticFragment
import ca.evtara.fiberemote.help.tab.SettingsLegalFragment
import ca.evtara.fiberemote.help.tab.SettingsSupportFragment
import ca.evtara.fiberemote.injection.component.ActivityComponent
import ca.evtara.fiberemote.main.route.RouteHandler
import ca.evtara.fiberemote.mypairings.MyPairingsActionsFragment
import ca.evtara.fiberemote.mypairings.MyPairingsActionsStep
import ca.evtara.fiberemote.mypairings.StbViewData
import ca.evtara.fiberemote.settings.MobileSettingsFragment
import ca.evtara.fiberemote.settings.SettingMobileTvFragment
import ca.evtara.fiberemote.settings.SettingsAccountFragment
import ca.evtara.fiberemote.settings.SettingsFavoritesFragment
import ca.evtara.fiberemote.settings.SettingsHistoryFragment
import ca.evtara.fiberemote.settings.SettingsPairingFragment
import ca.evtara.fiberemote.settings.SettingsParentalControlFragment
import ca.evtara.fiberemote.settings.SettingsPersonalizedRecommendationsFragment
import ca.evtara.fiberemote.settings.SettingsReceiverFragment
import ca.evtara.fiberemote.settings.SettingsRegisteredDeviceFragment
import ca.evtara.fiberemote.settings.SettingsRemindersFragment
import ca.evtara.fiberemote.settings.SettingsVideoQualityFragment
import ca.evtara.fiberemote.util.ifTrue
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import javax.inject.Inject

class MobileSettingsActivity : BaseFibeWithHeaderActivity() {

    /**
     * This and getCurrentNavigationSection both report SETTINGS, and the header title comes from
     * the same section.
     */
    override fun getNavigationSectionInfo(): NavigationSection = NavigationSection.SETTINGS

    override fun getHeaderTitle(): String {
        return NavigationSection.SETTINGS.title
    }

    override fun getHeaderDescription(): String {
        return CoreLocalizedStrings.SECTION_SETTINGS_HEADER_DESCRIPTION.get()
    }

    /**
     * component.inject in setupComponent fills this field. Because it is lateinit, reading it
     * before injection throws UninitializedPropertyAccessException. The code below reads it only
     * when a route is navigated.
     */
    @Inject
    lateinit var mobileSettingsRepository: MobileSettingsRepository

    override fun setupComponent(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager)

        // A route is accepted only when its first path segment names a known SettingsSection.
        // canHandleRoute and navigateToRoute each repeat that lookup.
        registerRouteHandler(object : RouteHandler {
            override fun canHandleRoute(route: Route): Boolean {
                return SettingsSection.findSectionForRouteSegment(route.firstPathSegment) != null
            }

            override fun navigateToRoute(route: Route) {
                val section = SettingsSection.findSectionForRouteSegment(route.firstPathSegment)
                section?.let {
                    // Failed results are skipped, and only the first successful list is used, so a
                    // later change in available sections opens nothing. A section missing from
                    // that list is not opened. The answer is delivered on the UI thread, where
                    // fragments are added, and the subscription is tied to subscriptionManager.
                    // For example, a route whose segment maps to LEGAL opens SettingsLegalFragment
                    // only if the first successful result contains LEGAL.
                    mobileSettingsRepository.availableSettingSections()
                            .filter { result -> result.isSuccess }
                            .map { result -> result.data?.contains(section) }
                            .first()
                            .observeOn(UiThreadDispatchQueue.newInstance())
                            .subscribe(subscriptionManager) { isAvailable ->
                                isAvailable.ifTrue { navigateTo(section) }
                            }
                }
            }
        })

        // handle the intent when created
        getRouteFromExtras()?.let { initialRoute ->
            if (RouteUtil.isSettingsSubsectionRoute(initialRoute)) {
                // Only a launch route that RouteUtil treats as a settings subsection is forwarded.
                // Any other route from the extras is left alone here.
                navigateToRoute(initialRoute)
            }
        }
    }

    /**
     * A section with no case here falls into the empty else branch and opens nothing.
     */
    fun navigateTo(section: SettingsSection) {
        when (section) {
            SettingsSection.FAVORITES -> navigateToFragment(SettingsFavoritesFragment::class.java, section)
            SettingsSection.DEVICES -> navigateToFragment(SettingsRegisteredDeviceFragment::class.java, section)
            SettingsSection.RECEIVERS -> navigateToFragment(SettingsReceiverFragment::class.java, section)
            SettingsSection.HISTORY -> navigateToFragment(SettingsHistoryFragment::class.java, section)
            SettingsSection.PAIRING -> navigateToFragment(SettingsPairingFragment::class.java, section)
            SettingsSection.PARENTAL_CONTROL -> navigateToFragment(SettingsParentalControlFragment::class.java, section)
            SettingsSection.PERSONALIZED_RECOMMENDATIONS -> navigateToFragment(SettingsPersonalizedRecommendationsFragment::class.java, section)
            SettingsSection.REMINDERS -> navigateToFragment(SettingsRemindersFragment::class.java, section)
            SettingsSection.MOBILE_TV -> navigateToFragment(SettingMobileTvFragment::class.java, section)
            SettingsSection.VIDEO_QUALITY -> navigateToFragment(SettingsVideoQualityFragment::class.java, section)
            SettingsSection.ACCOUNT -> navigateToFragment(SettingsAccountFragment::class.java, section)
            SettingsSection.SUPPORT -> navigateToFragment(SettingsSupportFragment::class.java, section)
            SettingsSection.LEGAL -> navigateToFragment(SettingsLegalFragment::class.java, section)
            SettingsSection.DIAGNOSTIC -> navigateToFragment(HelpDiagnosticFragment::class.java, section)
            else -> { }
        }
    }

    /**
     * The fragment is built by the fragment manager's factory from its class name, so that factory
     * must be able to create the class. The default factory needs a public no-argument
     * constructor. The class's simple name becomes the tag and the section title is passed along,
     * so HISTORY adds SettingsHistoryFragment under that name.
     */
    private fun <T> navigateToFragment(c: Class<T>, section: SettingsSection) {
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, c.name)
        addFragment(fragment, c.simpleName, section.title)
    }

    /**
     * The dialog is shown under TAG_MY_PAIRINGS_ACTIONS, the same tag closeMyPairingsActions uses
     * to dismiss it. Changing one requires changing the other.
     */
    override fun loadMyPairingsActions(pairingStep: MyPairingsActionsStep, currentlySelectedReceiver: StbViewData) {
        MyPairingsActionsFragment.newInstance(pairingStep, currentlySelectedReceiver).show(supportFragmentManager, "TAG_MY_PAIRINGS_ACTIONS")
    }

    override fun closeMyPairingsActions() {
        closeDialog("TAG_MY_PAIRINGS_ACTIONS")
    }

    /**
     * This uses the header layout, which goes with the header title and description supplied
     * above.
     */
    override fun provideContentView(): Int {
        return R.layout.activity_base_with_header
    }

    override fun getContentFragment(): Fragment {
        return MobileSettingsFragment.newInstance()
    }

    override fun getCurrentNavigationSection(): NavigationSection {
        return NavigationSection.SETTINGS
    }

    override fun shouldShowNavigationBar(): Boolean {
        return false
    }

    companion object {

        /**
         * A null route leaves the intent without the ARGS_ROUTE_KEY extra. Otherwise the route's
         * persistable string is stored there.
         */
        fun newIntent(context: Context, route: Route?): Intent {
            val intent = Intent(context, MobileSettingsActivity::class.java)
            route?.let {
                intent.putExtra("ARGS_ROUTE_KEY", it.persistableString)
            }

            return intent
        }
    }
}
