/*
 * Decides whether navigation to a route is allowed by checking if it is an adult route, whether
 * adult content may be shown, and whether the parental control adult session is locked.
 * isAdultRoute reads a comma-separated list of route fragments from the application preferences on
 * each call. getAdultNavigationPermission checks that result, then the flag bound at construction
 * to hasAdultPackage, then the lock state.
 */
package ca.evtara.fiberemote.core.navigation.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.navigation.AdultNavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class AdultNavigationServiceImpl implements AdultNavigationService {

    /**
     * Starts false until the constructor binds it to hasAdultPackage; getAdultNavigationPermission
     * reads it synchronously on every adult route check.
     */
    private BindableBoolean canShowAdultContent = new BindableBoolean(false);
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final ApplicationPreferences applicationPreferences;
    private final ParentalControlService parentalControlService;

    public AdultNavigationServiceImpl(SCRATCHObservable<Boolean> hasAdultPackage, ApplicationPreferences applicationPreferences, ParentalControlService parentalControlService) {
        this.applicationPreferences = applicationPreferences;
        this.parentalControlService = parentalControlService;
        canShowAdultContent.bindTo(hasAdultPackage, subscriptionManager);
    }

    /**
     * A route matches when its "url" param contains any listed fragment, ignoring case, since both
     * sides are lower-cased: with the preference "adult,xxx", a url of "/Shows/ADULT/1" matches.
     * The preference is re-read on every call, so changes apply at once. A route with an empty or
     * missing url is never adult.
     */
    private boolean isAdultRoute(Route route) {
        String adultSectionRoutes = StringUtils.nullSafe(applicationPreferences.getString(FonseApplicationPreferenceKeys.NAVIGATION_ADULT_SECTION_COMMA_SEPARATED_ROUTES)).toLowerCase();
        List<String> adultRoutes = StringUtils.split(adultSectionRoutes, ",");
        String url = route.getParams().get("url");

        if (StringUtils.isNotEmpty(url)) {
            final String lowerCaseUrl = url.toLowerCase();
            for (String adultRoute : adultRoutes) {
                // Blank entries, such as the middle one in "a,,b", are skipped because
                // contains("") is true for every url and would mark all routes as adult.
                if (StringUtils.isNotBlank(adultRoute) && lowerCaseUrl.contains(adultRoute)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public NavigationToAdultSection getAdultNavigationPermission(Route route) {
        // A non-adult route returns before the package flag or the lock is consulted. Only an
        // adult route with the package allowed reaches the parental control lock, which yields
        // SHOW_BUP when locked and ALLOWED otherwise.
        if (!isAdultRoute(route)) {
            return NavigationToAdultSection.NOT_ADULT;
        } else {
            if (!canShowAdultContent.getValue()) {
                return NavigationToAdultSection.RESTRICTED;
            } else {
                return parentalControlService.isAdultSessionLocked() ? NavigationToAdultSection.SHOW_BUP : NavigationToAdultSection.ALLOWED;
            }
        }
    }

}
