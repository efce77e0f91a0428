/*
 * An integration test checks that opening the home route shows the personalized recommendations
 * initial dialog. The preconditions are that fake recommendation settings are turned on, their
 * opt-in state is OPT_IN_DEFAULT, and the user-based recommendations feature is forced on for the
 * session. Steps are declared through given, when and then inside setupSteps, and the final
 * validator closes the dialog it found.
 */
package ca.evtara.fiberemote.core.integrationtest.personalizedrecommendations;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsOptInState;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

public class PersonalizedRecommendationsSettingsTestSuite extends BaseIntegrationTestSuite {

    public PersonalizedRecommendationsSettingsTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service) {
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf();
    }

    public class ShowPersonalizedRecommendationsSettingsOptInDialogWhenEnteringSection extends BaseIntegrationTest {
        @Override
        protected void setupSteps(final IntegrationTestInternalContext context) {
            // The fake-settings flag and the fake opt-in state are set together, so the test
            // depends on the preference value OPT_IN_DEFAULT and not on any real account setting.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PERSONALIZED_RECOMMENDATIONS_USE_FAKE_SETTINGS, Boolean.TRUE));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PERSONALIZED_RECOMMENDATIONS_FAKE_SETTINGS_OPT_IN_STATE, PersonalizedRecommendationsOptInState.OPT_IN_DEFAULT));
            // Overriding the session features turns on USER_BASED_RECOMMENDATIONS whatever the
            // session configuration would otherwise report.
            given(fixtures.sessionConfigurationFixtures.withOverriddenFeatures(Feature.USER_BASED_RECOMMENDATIONS));
            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createHomeRoute()));
            // The dialog is matched by its localized title first, and only the matched dialog is
            // then closed.
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogWithTitleIsShown(CoreLocalizedStrings.PERSONALIZED_RECOMMENDATIONS_INITIAL_DIALOG_TITLE).closeDialog());
        }

        @Override
        public String uniqueId() {
            return "75db563e021859da4e16e0e9e809be69";
        }
    }
}
