/*
 * Base for home-page integration tests that navigates to the home section, opens a content item in
 * a panel picked by title and language, and checks the analytics event that results.
 * whenOpenContentItem runs the steps in order: navigate, wait, find the panel, open the item, wait
 * again. thenValidateOpenContentItemEvent builds its expected parameters with
 * createContentItemParameters and passes them to the analytics validator. The expected page name
 * depends on the current locale's language, so results vary with locale.
 */
package ca.evtara.fiberemote.core.integrationtest.home;

import ca.evtara.fiberemote.core.analytics.AnalyticsServiceInspector;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.home.HomePageFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.HashMap;
import java.util.Map;

import static ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher.isEqualTo;

public abstract class BaseHomePageIntegrationTest extends BaseIntegrationTest {

    protected boolean validateOpenContentItemEvent = true;

    private final FixturesFactory fixtures;

    public BaseHomePageIntegrationTest(FixturesFactory fixtures) {
        this.fixtures = fixtures;
    }

    void whenOpenContentItem(String panelTitle, SCRATCHOptional<Language> language, int itemIndex) {
        when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));

        // Fixed three-second pause, so the panel lookup below runs only after navigation has had
        // time to settle.
        when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));

        // The inner when resolves the home panels filtered by exact title and the given language,
        // narrowed to a single item; openContentItem then opens the entry at itemIndex within it.
        when(HomePageFixtures.openContentItem(
                when(fixtures.homePageFixtures.homePagePanels().withTitle(isEqualTo(panelTitle)).withLanguage(language).singleItemInList()),
                itemIndex));

        // A second pause after opening, so any then-check runs only after this wait.
        when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(3)));
    }

    public void thenValidateOpenContentItemEvent(StateValue<AnalyticsServiceInspector> analyticsInspector, String panelTitle, int itemIndex) {
        // Passes only if an OPEN_CONTENT_ITEM event was recorded whose parameters satisfy every
        // matcher in the map.
        then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).recordedAnEventOfType(FonseAnalyticsEventName.OPEN_CONTENT_ITEM, createContentItemParameters(panelTitle, itemIndex)));
    }

    private static String homePageName() {
        // Only English yields "What to Watch"; every other language yields the French title.
        return isEnglish() ? "What to Watch" : "À regarder";
    }

    protected static boolean isEnglish() {
        return LocaleService.Current.LOCALE.getLanguage() == Language.ENGLISH;
    }

    /**
     * Example: panelTitle "Movies", index 2, English locale gives PAGE_NAME "What to Watch",
     * PANEL_TITLE "Movies" and ITEM_INDEX 2.
     */
    protected Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createContentItemParameters(final String panelTitle, final int expectedItemIndex) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
        expectedParameters.put(FonseAnalyticsEventParamName.PAGE_NAME, isEqualTo(homePageName()));
        expectedParameters.put(FonseAnalyticsEventParamName.PANEL_TITLE, isEqualTo(panelTitle));
        expectedParameters.put(FonseAnalyticsEventParamName.ITEM_INDEX, isEqualTo(expectedItemIndex));
        return expectedParameters;
    }

    Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createToggleFilterParameters(String filterName, boolean filterValue) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
        expectedParameters.put(FonseAnalyticsEventParamName.FILTER_NAME, isEqualTo(filterName));
        // The boolean is matched as text, so true must appear as "true".
        expectedParameters.put(FonseAnalyticsEventParamName.FILTER_VALUE, isEqualTo("" + filterValue));
        return expectedParameters;
    }

    // region BaseIntegrationTest methods

    @Override
    public String uniqueId() {
        return "6df55bdcf19ecd9f8c2faa471ffac37d";
    }

    // endregion
}
