/*
 * Defines QA tests run by hand: two kill-switch alert tests, and one that crashes the app while a
 * preference override is set. The kill-switch tests share KillSwitchAlertTest. It builds the
 * bootstrap alerts path from the current environment and flavor and fills a JSON alert template.
 * The HTTP fixture then rewrites that path's response, and the kill-switch refresh interval is
 * shortened. Each subclass supplies only the dismiss action and the template arguments. All three
 * tests return an empty group list.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.fixture.PrettyGreenFixture;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertDismissAction;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.PlatformIdentifier;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

public class QaManualTestSuite extends BaseIntegrationTestSuite {

    protected QaManualTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService integrationTestSupportedService) {
        super(fixtures, integrationTestSupportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        return TiCollectionsUtils.listOf(new KillSwitchWithContinueAlertTest(), new KillSwitchWithQuitAlertTest(), new IntegrationPrefKeyOverridesRollbackOnAppKilled());
    }

    /**
     * Sets the infinite live buffer preference, opens the home section, then crashes the app 55
     * seconds later; its then step is the generic pass fixture.
     */
    private class IntegrationPrefKeyOverridesRollbackOnAppKilled extends BaseIntegrationTest {

        @Override
        public String uniqueId() {
            return "e145f00a01c3c8deb86bbdb0a45a1648";
        }

        /**
         * Belongs to no test group.
         */
        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf();
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_INFINITE_LIVE_BUFFER_ENABLED, true));
            given(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));
            when(fixtures.timingFixtures.crashingAfter(SCRATCHDuration.ofSeconds(55)));
            then(PrettyGreenFixture.itsPrettyGreen());
        }
    }

    /**
     * Base for the kill-switch tests: serves a crafted alert through a rewritten HTTP response, on
     * the MOBILE and TV platforms.
     */
    private abstract class KillSwitchAlertTest extends BaseIntegrationTest {

        private static final int CODE = 200;

        private final String APPLICATION_NAME = EnvironmentFactory.currentEnvironment.getApplicationName();
        private final String VERSION = EnvironmentFactory.currentEnvironment.getVersion();
        private final CoreFlavor FLAVOR = CoreFlavor.getCurrentFlavor();
        /**
         * The rewrite is keyed on this path, built from the current environment's application
         * name, the flavor through its toString, and the version.
         */
        private final String PATH = "/api/bootstrap/v4/applications/" + APPLICATION_NAME + "/" + FLAVOR + "/" + VERSION + "/alerts";

        /**
         * String.format fills four slots in order: English message, French message, button URL,
         * button type. The URL slot has no quotes, so URL_NONE writes a JSON null and URL_APPSTORE
         * brings its own quotes. getDismissAction() is called while this field initializes, before
         * subclass fields are set, so overrides must return a constant, as both subclasses do.
         */
        protected final String BODY = "{" +
                "\"messageEn\":\"%1s\"," +
                "\"messageFr\":\"%2s\"," +
                "\"dismiss\":\"" + getDismissAction().getKey() + "\"," +
                "\"buttons\":[" +
                "{" +
                "\"url\":%3s," +
                "\"type\":\"%4s\"," +
                "\"labelEn\":\"OK\"," +
                "\"labelFr\":\"OK\"" +
                "}" +
                "]" +
                "}";

        protected final String MESSAGE_EN = "This is an integration test killswitch.";
        protected final String MESSAGE_APPLE_QUIT_EN = "This is an integration test killswitch. You’ll need to kill the app to get rid of this message.";
        protected final String MESSAGE_FR = "Ceci est un test d’intégration pour la killswitch.";
        protected final String MESSAGE_APPLE_QUIT_FR = "Ceci est un test d’intégration pour la killswitch. Vous devrez tuer l’application pour ne plus voir ce message";

        /**
         * Values for the template's button type slot.
         */
        protected final String BUTTON_TYPE_CANCEL = "cancel";
        protected final String BUTTON_TYPE_QUIT = "quit";

        /**
         * Raw JSON for the url slot: a bare null, or a quoted string.
         */
        protected final String URL_NONE = "null";
        protected final String URL_APPSTORE = "\"store:724812278\"";

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf();
        }

        protected abstract BootstrapAlertDismissAction getDismissAction();

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE, CorePlatform.TV);
        }

        /**
         * Registers the response rewrite first, then opens home, then sets the kill-switch refresh
         * interval to 10 seconds and waits one second before the pass check, so the rewritten
         * alert is in place before the app requests it.
         */
        protected void setupStepsWithFormattedBody(String formattedBody) {
            given(fixtures.httpFixtures.rewriteResponseForUrl(PATH).withStatusCode(CODE).withBody(formattedBody));
            when(fixtures.routerFixtures.navigateToRoute("/home"));
            // Ten seconds is converted through SCRATCHDuration to an int count of seconds, as the
            // integer preference requires.
            when(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.KILLSWITCH_REFRESH_TASK_INTERVAL_SECONDS, (int) SCRATCHDuration.ofSeconds(10).toSeconds()));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            then(PrettyGreenFixture.itsPrettyGreen());
        }

    }

    /**
     * Continue alert: plain English and French messages, no URL, cancel button.
     */
    private class KillSwitchWithContinueAlertTest extends KillSwitchAlertTest {

        @Override
        protected BootstrapAlertDismissAction getDismissAction() {
            return BootstrapAlertDismissAction.CONTINUE;
        }

        @Override
        public String uniqueId() {
            return "b5cb3713d2bd042b143bw9d443aede0f";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            setupStepsWithFormattedBody(String.format(BODY, MESSAGE_EN, MESSAGE_FR, URL_NONE, BUTTON_TYPE_CANCEL));
        }

    }

    /**
     * Quit alert whose body depends on the running platform.
     */
    private class KillSwitchWithQuitAlertTest extends KillSwitchAlertTest {

        @Override
        protected BootstrapAlertDismissAction getDismissAction() {
            return BootstrapAlertDismissAction.QUIT;
        }

        @Override
        public String uniqueId() {
            return "b5cb3712d2bd042b143bc9d443aede0f";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            String formattedBody;
            // iOS gets the quit messages with a quit button pointing at the store URL. tvOS gets
            // the same messages with a cancel button and no URL. Every other platform gets the
            // plain messages and a cancel button.
            if (PlatformIdentifier.getCurrent() == PlatformIdentifier.IOS) {
                formattedBody = String.format(BODY, MESSAGE_APPLE_QUIT_EN, MESSAGE_APPLE_QUIT_FR, URL_APPSTORE, BUTTON_TYPE_QUIT);
            } else if (PlatformIdentifier.getCurrent() == PlatformIdentifier.TVOS) {
                formattedBody = String.format(BODY, MESSAGE_APPLE_QUIT_EN, MESSAGE_APPLE_QUIT_FR, URL_NONE, BUTTON_TYPE_CANCEL);
            } else {
                formattedBody = String.format(BODY, MESSAGE_EN, MESSAGE_FR, URL_NONE, BUTTON_TYPE_CANCEL);
            }
            setupStepsWithFormattedBody(formattedBody);
        }

    }

}
