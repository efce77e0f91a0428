/*
 * Builds the navigation sections offered to the user from the current session's feature flags, a
 * debug application preference and download-and-go availability. It publishes them through four
 * behavior subjects: menu, subsection, page, and their concatenation. Each subject is combined
 * with the launcher safe mode state and filtered by SectionsFilterFunction, and the public getters
 * hand out those filtered streams. Sections are rebuilt once at construction and again each time a
 * new session configuration arrives, and every rebuild waits for the first value from
 * download-and-go availability. When the alternate guest ordering feature is on,
 * MenuOrderComparator reorders the menu list.
 */
package ca.evtara.fiberemote.core.navigation;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.LauncherSafeModeService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NoTvAccount;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NavigationMenu implements SessionConfigurationAware
{
    private final ApplicationPreferences applicationPreferences;
    private final DownloadAndGoAvailability downloadAndGoAvailability;

    /**
     * Each subject starts with an empty list, so subscribers get a value before the first rebuild
     * publishes; being behavior subjects, they replay the latest list to late subscribers.
     */
    private final SCRATCHBehaviorSubject<List<NavigationSection>> availableMenuNavigationSections = SCRATCHObservables.behaviorSubject(new ArrayList<NavigationSection>());
    private final SCRATCHBehaviorSubject<List<NavigationSection>> availableSubsectionNavigationSections = SCRATCHObservables.behaviorSubject(new ArrayList<NavigationSection>());
    private final SCRATCHBehaviorSubject<List<NavigationSection>> availablePageNavigationSections = SCRATCHObservables.behaviorSubject(new ArrayList<NavigationSection>());
    private final SCRATCHBehaviorSubject<List<NavigationSection>> availableNavigationSections = SCRATCHObservables.behaviorSubject(new ArrayList<NavigationSection>());
    /**
     * These streams are what callers observe: each pairs the matching subject above with the safe
     * mode state and maps the pair through SectionsFilterFunction.
     */
    private final SCRATCHObservable<List<NavigationSection>> menuNavigationSectionsPairedWithLauncherSafeMode;
    private final SCRATCHObservable<List<NavigationSection>> subsectionNavigationSectionsPairedWithLauncherSafeMode;
    private final SCRATCHObservable<List<NavigationSection>> pageNavigationSectionsPairedWithLauncherSafeMode;
    private final SCRATCHObservable<List<NavigationSection>> navigationSectionsPairedWithLauncherSafeMode;

    /**
     * Starts as the shared no-session placeholder so the build run from the constructor can
     * already query features; newSessionConfigurationAvailable replaces it.
     */
    private SessionConfiguration sessionConfiguration = NoSessionConfiguration.sharedInstance();

    /**
     * Target order used only when GUEST_TV_SERVICE_ALTERNATE_MENU_ORDERING is on; for example
     * HOME, GUIDE, SHOWS, MOVIES, PLATFORM_APPS is sorted to HOME, PLATFORM_APPS, SHOWS, MOVIES,
     * GUIDE.
     */
    private final MenuOrderComparator guestTvServiceAlternateMenuOrderComparator = new MenuOrderComparator(
            Arrays.asList(NavigationSection.OFFLINE,
                          NavigationSection.HOME,
                          NavigationSection.PLATFORM_APPS,
                          NavigationSection.SHOWS,
                          NavigationSection.MOVIES,
                          NavigationSection.SEARCH,
                          NavigationSection.GUIDE,
                          NavigationSection.RECORDINGS,
                          NavigationSection.DOWNLOADS,
                          NavigationSection.WATCHLIST,
                          NavigationSection.NOTIFICATIONS,
                          NavigationSection.SETTINGS,
                          NavigationSection.SIGN_IN,
                          NavigationSection.DEBUG));

    public NavigationMenu(ApplicationPreferences applicationPreferences, DownloadAndGoAvailability downloadAndGoAvailability, LauncherSafeModeService launcherSafeModeService)
    {
        this.applicationPreferences = applicationPreferences;
        this.downloadAndGoAvailability = downloadAndGoAvailability;
        // The fields read by the build are assigned first; the filtered streams are created
        // afterwards, but the subjects already exist as field initializers and keep whatever list
        // was published.
        configureSections();
        // SectionsFilterFunction holds no state, so a separate instance per stream behaves
        // identically.
        menuNavigationSectionsPairedWithLauncherSafeMode = new SCRATCHObservableCombinePair<>(availableMenuNavigationSections, launcherSafeModeService.safeModeState()).map(new SectionsFilterFunction());
        subsectionNavigationSectionsPairedWithLauncherSafeMode = new SCRATCHObservableCombinePair<>(availableSubsectionNavigationSections, launcherSafeModeService.safeModeState()).map(new SectionsFilterFunction());
        pageNavigationSectionsPairedWithLauncherSafeMode = new SCRATCHObservableCombinePair<>(availablePageNavigationSections, launcherSafeModeService.safeModeState()).map(new SectionsFilterFunction());
        navigationSectionsPairedWithLauncherSafeMode = new SCRATCHObservableCombinePair<>(availableNavigationSections, launcherSafeModeService.safeModeState()).map(new SectionsFilterFunction());
    }

    /**
     * Nothing is released here; all work happens once the new configuration arrives.
     */
    @Override
    public void prepareForSessionConfigurationChange()
    {

    }

    @Override
    public void newSessionConfigurationAvailable(SessionConfiguration sessionConfiguration)
    {
        // Order matters: the new configuration is stored and its feature cache reset before
        // rebuilding, so every isFeatureEnabled query in the rebuild runs against the new session.
        this.sessionConfiguration = sessionConfiguration;
        sessionConfiguration.resetFeatureCache();
        configureSections();
    }

    private void configureSections()
    {
        // Only the first value of the availability stream is turned into a promise; a later change
        // in that stream does not by itself trigger a rebuild.
        downloadAndGoAvailability.showDownloadAndGoSection().convert(SCRATCHPromise.<Boolean> fromFirst()).onSuccess(new SCRATCHConsumer<Boolean>()
        {
            @Override
            public void accept(Boolean enableDownloadAndGoSection)
            {
                configureSections(enableDownloadAndGoSection);
            }
        });
    }

    /**
     * Publishes menu, subsection, page, then combined; the combined list is built from the same
     * three lists just published, so it equals their concatenation. The flag is unboxed in both
     * builders, so it must not be null.
     */
    private void configureSections(Boolean enableDownloadAndGoSection)
    {
        List<NavigationSection> availableMenuNavigationSections = buildAvailableMenuNavigationSections(sessionConfiguration, enableDownloadAndGoSection);
        this.availableMenuNavigationSections.notifyEvent(availableMenuNavigationSections);
        List<NavigationSection> subsectionNavigationSections = buildAvailableSubsectionNavigationSections(sessionConfiguration, enableDownloadAndGoSection);
        this.availableSubsectionNavigationSections.notifyEvent(subsectionNavigationSections);
        List<NavigationSection> pageNavigationSections = buildAvailablePageNavigationSections();
        this.availablePageNavigationSections.notifyEvent(pageNavigationSections);
        List<NavigationSection> navigationSections = populateAvailableNavigationSections(availableMenuNavigationSections, subsectionNavigationSections, pageNavigationSections);
        this.availableNavigationSections.notifyEvent(navigationSections);
    }

    /**
     * Adds sections in a fixed base order, each gated by flags; e.g. with only LAUNCHER_SAFE_MODE,
     * RECORDINGS and SETTINGS_OS enabled, download-and-go off and the debug preference off, the
     * result is OFFLINE, HOME, GUIDE, SHOWS, MOVIES, RECORDINGS, SETTINGS.
     */
    private List<NavigationSection> buildAvailableMenuNavigationSections(SessionConfiguration sessionConfiguration, Boolean enableDownloadAndGoSection)
    {
        List<NavigationSection> availableNavigationSections = new ArrayList<>();

        // OFFLINE is added only when safe mode is supported; SectionsFilterFunction later drops it
        // unless the state is OFFLINE.
        if (sessionConfiguration.isFeatureEnabled(Feature.LAUNCHER_SAFE_MODE))
        {
            availableNavigationSections.add(NavigationSection.OFFLINE);
        }
        // HOME, GUIDE, SHOWS and MOVIES are added unconditionally, before safe-mode filtering.
        availableNavigationSections.add(NavigationSection.HOME);
        availableNavigationSections.add(NavigationSection.GUIDE);
        availableNavigationSections.add(NavigationSection.SHOWS);
        availableNavigationSections.add(NavigationSection.MOVIES);
        if (sessionConfiguration.isFeatureEnabled(Feature.MENU_SECTION_PLATFORM_APPS))
        {
            availableNavigationSections.add(NavigationSection.PLATFORM_APPS);
        }

        // Either recordings or recordings promotion is enough to show the entry.
        if (shouldShowRecordingsSection(sessionConfiguration))
        {
            availableNavigationSections.add(NavigationSection.RECORDINGS);
        }

        // WATCHLIST and DOWNLOADS share one menu slot: with the watchlist feature on, DOWNLOADS
        // goes to the subsection list instead.
        if (sessionConfiguration.isFeatureEnabled(Feature.MENU_SECTION_WATCHLIST))
        {
            availableNavigationSections.add(NavigationSection.WATCHLIST);
        }
        else if (enableDownloadAndGoSection)
        {
            availableNavigationSections.add(NavigationSection.DOWNLOADS);
        }

        if (sessionConfiguration.isFeatureEnabled(Feature.MENU_SECTION_NOTIFICATION))
        {
            availableNavigationSections.add(NavigationSection.NOTIFICATIONS);
        }
        // SETTINGS needs both the menu entry flag and the settings flag, or the OS settings flag
        // alone.
        if (sessionConfiguration.allFeaturesEnabled(Feature.MENU_SECTION_SETTINGS, Feature.SETTINGS)
            || sessionConfiguration.isFeatureEnabled(Feature.SETTINGS_OS))
        {
            availableNavigationSections.add(NavigationSection.SETTINGS);
        }

        // SIGN_IN appears only with launcher login on and either no master account (identity check
        // against the shared NoTvAccount instance) or a guest master account.
        if (sessionConfiguration.isFeatureEnabled(Feature.LAUNCHER_LOGIN))
        {
            final TvAccount masterTvAccount = sessionConfiguration.getMasterTvAccount();
            if (masterTvAccount == NoTvAccount.sharedInstance() || masterTvAccount.isGuest())
            {
                availableNavigationSections.add(NavigationSection.SIGN_IN);
            }
        }

        // The DEBUG entry follows a local application preference, not a session feature.
        if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_SHOW_DEBUG_NAVIGATION_SECTION))
        {
            availableNavigationSections.add(NavigationSection.DEBUG);
        }

        // Sorting runs last so it sees every entry added above; without the feature, the insertion
        // order above is the menu order.
        if (sessionConfiguration.isFeatureEnabled(Feature.GUEST_TV_SERVICE_ALTERNATE_MENU_ORDERING))
        {
            Collections.sort(availableNavigationSections, guestTvServiceAlternateMenuOrderComparator);
        }

        return availableNavigationSections;
    }

    /**
     * Page sections are fixed and depend on neither the session nor download availability.
     */
    private List<NavigationSection> buildAvailablePageNavigationSections()
    {
        return TiCollectionsUtils.listOf(
                NavigationSection.DYNAMIC_PAGE);
    }

    /**
     * Mirrors the WATCHLIST branch of the menu builder: DOWNLOADS lands here only when the
     * watchlist holds the menu slot, so for one set of flags it is in at most one of the two
     * lists.
     */
    private List<NavigationSection> buildAvailableSubsectionNavigationSections(SessionConfiguration sessionConfiguration, Boolean enableDownloadAndGoSection)
    {
        List<NavigationSection> availableNavigationSections = new ArrayList<>();

        if (sessionConfiguration.isFeatureEnabled(Feature.MENU_SECTION_WATCHLIST) && enableDownloadAndGoSection)
        {
            availableNavigationSections.add(NavigationSection.DOWNLOADS);
        }

        return availableNavigationSections;
    }

    private static boolean shouldShowRecordingsSection(FeaturesConfiguration featuresConfiguration)
    {
        return featuresConfiguration.anyFeaturesEnabled(Feature.RECORDINGS, Feature.RECORDINGS_PROMOTION);
    }

    /**
     * Concatenates menu, subsection and page lists in that order into a presized list; duplicates
     * are kept.
     */
    private List<NavigationSection> populateAvailableNavigationSections(List<NavigationSection> availableMenuNavigationSections, List<NavigationSection> availableSubsectionNavigationSections,
                                                                        List<NavigationSection> availablePageNavigationSections)
    {

        List<NavigationSection> navigationSections = new ArrayList<>(availableMenuNavigationSections.size() + availableSubsectionNavigationSections.size() + availablePageNavigationSections.size());
        navigationSections.addAll(availableMenuNavigationSections);
        navigationSections.addAll(availableSubsectionNavigationSections);
        navigationSections.addAll(availablePageNavigationSections);
        return navigationSections;
    }

    /**
     * Menu sections after safe-mode filtering, emitted as an unmodifiable list.
     */
    public SCRATCHObservable<List<NavigationSection>> getAvailableMenuNavigationSections()
    {
        return menuNavigationSectionsPairedWithLauncherSafeMode;
    }

    /**
     * All sections (menu, then subsection, then page) after safe-mode filtering.
     */
    public SCRATCHObservable<List<NavigationSection>> getAvailableNavigationSections()
    {
        return navigationSectionsPairedWithLauncherSafeMode;
    }

    public SCRATCHObservable<List<NavigationSection>> getAvailableSubsectionNavigationSections()
    {
        return subsectionNavigationSectionsPairedWithLauncherSafeMode;
    }

    /**
     * Maps a (sections, safe mode state) pair to the list callers see; it filters a copy, so the
     * list held by the subject is left untouched, and wraps the result as unmodifiable.
     */
    private static class SectionsFilterFunction implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<List<NavigationSection>, LauncherSafeModeService.State>, List<NavigationSection>>
    {

        @Override
        public List<NavigationSection> apply(SCRATCHObservableCombinePair.PairValue<List<NavigationSection>, LauncherSafeModeService.State> pairValue)
        {
            List<NavigationSection> safeModeAdjustedAvailableNavigationSection = new ArrayList<>(pairValue.first());

            LauncherSafeModeService.State state = pairValue.second();

            // The set is an allow-list in the OFFLINE and KILL_SWITCH cases but a deny-list in the
            // default case.
            Set<NavigationSection> offlineAllowed = new HashSet<>();
            switch (state)
            {
                // Keeps only allowed entries in their existing order; e.g. OFFLINE, HOME, GUIDE,
                // PLATFORM_APPS, SETTINGS becomes OFFLINE, PLATFORM_APPS, SETTINGS.
                case OFFLINE:
                    offlineAllowed.add(NavigationSection.OFFLINE);
                    offlineAllowed.add(NavigationSection.PLATFORM_APPS);
                    offlineAllowed.add(NavigationSection.SETTINGS);
                    offlineAllowed.add(NavigationSection.NOTIFICATIONS);
                    safeModeAdjustedAvailableNavigationSection.retainAll(offlineAllowed);
                    break;
                // Same allow-list minus OFFLINE, so the OFFLINE entry is removed as well.
                case KILL_SWITCH:
                    offlineAllowed.add(NavigationSection.PLATFORM_APPS);
                    offlineAllowed.add(NavigationSection.SETTINGS);
                    offlineAllowed.add(NavigationSection.NOTIFICATIONS);
                    safeModeAdjustedAvailableNavigationSection.retainAll(offlineAllowed);
                    break;
                // Any other state keeps everything except OFFLINE; a null state would throw in the
                // switch before reaching any case.
                default:
                    offlineAllowed.add(NavigationSection.OFFLINE);
                    safeModeAdjustedAvailableNavigationSection.removeAll(offlineAllowed);
                    break;
            }
            return Collections.unmodifiableList(safeModeAdjustedAvailableNavigationSection);
        }
    }

    /**
     * Orders sections by their position in targetOrder, with listed sections placed before
     * unlisted ones.
     */
    public static class MenuOrderComparator implements Comparator<NavigationSection>
    {
        private final List<NavigationSection> targetOrder;

        public MenuOrderComparator(List<NavigationSection> targetOrder)
        {
            this.targetOrder = targetOrder;
        }

        @Override
        public int compare(NavigationSection lhs, NavigationSection rhs)
        {
            // Both listed: difference of indices, e.g. with the guest order HOME (1) against GUIDE
            // (6) gives -5, so HOME sorts first.
            if (targetOrder.contains(lhs) && targetOrder.contains(rhs))
            {
                return targetOrder.indexOf(lhs) - targetOrder.indexOf(rhs);
            }
            else if (targetOrder.contains(lhs))
            {
                return -1;
            }
            else if (targetOrder.contains(rhs))
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
    }
}
