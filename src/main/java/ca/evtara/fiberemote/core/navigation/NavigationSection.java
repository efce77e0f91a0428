/*
 * Enumerates navigation destinations, each carrying a localized title and subtitle, a lowercased
 * route string, an automation id stream, an optional accessibility description and flags taken
 * from NavigationSectionOption values. Three shorter private constructors chain into the full one,
 * filling in blank strings, an empty route, AutomationId.NONE and a null description. Ids come
 * from ordinals, so inserting or reordering constants changes them.
 */
package ca.evtara.fiberemote.core.navigation;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Arrays;
import java.util.List;

public enum NavigationSection implements AutomationTestable, Accessible
{
    /**
     * NONE must stay first: getSectionId subtracts one from the ordinal, giving HOME 0.
     */
    NONE,
    HOME(CoreLocalizedStrings.MENU_HOME_LABEL, RouteUtil.createHomeRoute(), AutomationId.NAVIGATION_ITEM_HOME, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_NAVIGATION_ITEM_HOME, NavigationSectionOption.SHOULD_SAVE_AS_LAST_USED),
    /**
     * Routes are either built by RouteUtil or given as literals; either way the constructor
     * lowercases them.
     */
    SIGN_IN(CoreLocalizedStrings.MENU_LOGIN_LABEL, "loginTvMenu", AutomationId.NAVIGATION_ITEM_LOGIN, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_NAVIGATION_ITEM_LOGIN, NavigationSectionOption.SHOULD_PIN_TO_END),
    GUIDE(CoreLocalizedStrings.MENU_GUIDE_LABEL, RouteUtil.createEpgRoute(), AutomationId.NAVIGATION_ITEM_GUIDE, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_NAVIGATION_ITEM_GUIDE, NavigationSectionOption.SHOULD_SAVE_AS_LAST_USED),
    SHOWS(CoreLocalizedStrings.MENU_SERIES_LABEL, RouteUtil.createSeriesRoute(), AutomationId.NAVIGATION_ITEM_SERIES, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_NAVIGATION_ITEM_SERIES, NavigationSectionOption.SHOULD_SAVE_AS_LAST_USED),
    MOVIES(CoreLocalizedStrings.MENU_MOVIES_LABEL, RouteUtil.createMoviesRoute(), AutomationId.NAVIGATION_ITEM_MOVIES, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_NAVIGATION_ITEM_MOVIES, NavigationSectionOption.SHOULD_SAVE_AS_LAST_USED),
    /**
     * Uses the short constructor, so there is no automation id and no description, and
     * accessibleDescription() yields an empty string.
     */
    PLATFORM_APPS(CoreLocalizedStrings.MENU_PLATFORM_APPS_LABEL, RouteUtil.createAppsSectionRoute(), NavigationSectionOption.SUPPORTS_OFFLINE_MODE),
    RECORDINGS(CoreLocalizedStrings.MENU_RECORDINGS_LABEL, RouteUtil.createRecordingSectionRoute(), AutomationId.NAVIGATION_ITEM_RECORDINGS, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_NAVIGATION_ITEM_RECORDINGS, NavigationSectionOption.SHOULD_SAVE_AS_LAST_USED),
    WATCHLIST(CoreLocalizedStrings.MENU_WATCHLIST_LABEL, RouteUtil.watchlistRoute().getPersistableString(), AutomationId.NAVIGATION_ITEM_WATCHLIST, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_NAVIGATION_ITEM_WATCHLIST, NavigationSectionOption.SHOULD_SAVE_AS_LAST_USED),
    SETTINGS(CoreLocalizedStrings.MENU_SETTINGS_LABEL, RouteUtil.createSettingsRoute(), AutomationId.NAVIGATION_ITEM_SETTINGS, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_NAVIGATION_ITEM_SETTINGS, NavigationSectionOption.SHOULD_PIN_TO_END),
    /**
     * Options combine freely; DEBUG is both pinned to the end and offline-capable.
     */
    DEBUG(CoreLocalizedStrings.MENU_DEBUG_LABEL, "debug", AutomationId.NAVIGATION_ITEM_DEBUG, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_NAVIGATION_ITEM_DEBUG, NavigationSectionOption.SHOULD_PIN_TO_END, NavigationSectionOption.SUPPORTS_OFFLINE_MODE),
    SEARCH(CoreLocalizedStrings.MENU_SEARCH_LABEL, RouteUtil.createSearchRoute(), AutomationId.NAVIGATION_ITEM_SEARCH, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_NAVIGATION_ITEM_SEARCH),
    DOWNLOADS(CoreLocalizedStrings.MENU_DOWNLOADS_LABEL, "downloads", NavigationSectionOption.SUPPORTS_OFFLINE_MODE),
    /**
     * Argument-less constants get a blank title, an empty route and no automation id.
     */
    DYNAMIC_PAGE,
    PANELS_PAGE,
    /**
     * Only an option is given, so title and route stay blank while offline support is still set.
     */
    SUB_SECTION_CONTROLLER(NavigationSectionOption.SUPPORTS_OFFLINE_MODE),
    OFFLINE(CoreLocalizedStrings.MENU_OFFLINE_LABEL, "offlineTvMenu", NavigationSectionOption.SHOULD_SAVE_AS_LAST_USED, NavigationSectionOption.SUPPORTS_OFFLINE_MODE),
    NOTIFICATIONS;

    private final LocalizedString title;
    private final LocalizedString subtitle;
    private final String route;
    /**
     * Built once per constant, so automationId() returns the same stream instance on every call.
     */
    private final SCRATCHObservable<AutomationId> automationId;
    /**
     * Null when not supplied; accessibleDescription() checks for it.
     */
    private final LocalizedString accessibleDescription;
    private final boolean shouldPinToEnd;
    private final boolean shouldSaveAsLastUsed;
    private final boolean supportsOfflineMode;

    private NavigationSection(NavigationSectionOption... options)
    {
        this(TiCoreLocalizedStrings.BLANK, TiCoreLocalizedStrings.BLANK, "", AutomationId.NONE, null, options);
    }

    private NavigationSection(LocalizedString title, String route, NavigationSectionOption... options)
    {
        this(title, TiCoreLocalizedStrings.BLANK, route, AutomationId.NONE, null, options);
    }

    private NavigationSection(LocalizedString title, String route, AutomationId automationId, LocalizedString accessibleDescription, NavigationSectionOption... options)
    {
        this(title, TiCoreLocalizedStrings.BLANK, route, automationId, accessibleDescription, options);
    }

    /**
     * route must not be null because it is lowercased here; sections without an id share
     * NO_AUTOMATION_ID instead of a new stream.
     */
    private NavigationSection(LocalizedString title, LocalizedString subtitle, String route, AutomationId automationId, LocalizedString accessibleDescription, NavigationSectionOption... options)
    {
        this.title = title;
        this.subtitle = subtitle;
        // String.toLowerCase() without arguments uses the default locale.
        this.route = route.toLowerCase();
        this.automationId = automationId != AutomationId.NONE ? SCRATCHObservables.just(automationId) : NO_AUTOMATION_ID;
        this.accessibleDescription = accessibleDescription;

        // Options are read only as presence flags, so their order or repetition makes no
        // difference.
        List<NavigationSectionOption> optionsList = Arrays.asList(options);
        this.shouldPinToEnd = optionsList.contains(NavigationSectionOption.SHOULD_PIN_TO_END);
        this.shouldSaveAsLastUsed = optionsList.contains(NavigationSectionOption.SHOULD_SAVE_AS_LAST_USED);
        this.supportsOfflineMode = optionsList.contains(NavigationSectionOption.SUPPORTS_OFFLINE_MODE);
    }

    /**
     * @return section id derived from the ordinal, with NONE mapped to -1.
     */
    public int getSectionId()
    {
        // Example: SETTINGS has ordinal 9, so its id is 8.
        return ordinal() - 1;
    }

    public String getTitle()
    {
        return title.get();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // The description is resolved at call time and wrapped in a single-value stream.
        return accessibleDescription != null
            ? SCRATCHObservables.just(accessibleDescription.get())
            : SCRATCHObservables.<String> justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        // No section exposes an accessible value, so this is always an empty-string stream.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId;
    }

    /**
     * Returns the lowercased form, which is empty for sections built without a route.
     */
    public String getRoute()
    {
        return route;
    }

    public boolean shouldSaveAsLastUsed()
    {
        return shouldSaveAsLastUsed;
    }

    public boolean supportsOfflineMode()
    {
        return supportsOfflineMode;
    }
}
