/*
 * Integration tests that check the sticky offline toast when the device loses connectivity. One
 * abstract scenario fixes the step order: install a toast inspector, fake connectivity, switch to
 * Wi-Fi, open a route, drop connectivity, then expect a sticky toast with a given message. Two
 * platform layers choose the platform and the message variant, and each concrete test supplies
 * only its route and id. Two separate tests expect no sticky toast: one on the downloads section,
 * and one while playing a fully downloaded recording offline.
 */
package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

public class DownloadAndGoSharedTestSuite extends DownloadAndGoTestSuite
{
    @SuppressWarnings("UnusedDeclaration")
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAndGoSharedTestSuite.class);

    public DownloadAndGoSharedTestSuite(
            FixturesFactory fixturesFactory,
            IntegrationTestSupportedService supportedService,
            DownloadAssetObservableFactory downloadAssetObservableFactory)
    {
        super(fixturesFactory, supportedService, downloadAssetObservableFactory);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Thirteen tests: the two "no toast" cases first, then eleven "toast shown" cases (home,
        // guide, VOD, recordings and settings on both Android and iOS, plus search).
        return TiCollectionsUtils.listOf(
                new ShouldNotSeeToastInDownloadSectionThatIndicateThatDeviceHasNoInternetConnection(),
                new ShouldNotSeeToastInPlaybackThatIndicateThatDeviceHasNoInternetConnection(),
                new CanSeeToastInHomeThatIndicateThatDeviceHasNoInternetConnectionOnAndroid(),
                new CanSeeToastInHomeThatIndicateThatDeviceHasNoInternetConnectionOnIos(),
                new CanSeeToastInGuideThatIndicateThatDeviceHasNoInternetConnectionOnAndroid(),
                new CanSeeToastInGuideThatIndicateThatDeviceHasNoInternetConnectionOnIos(),
                new CanSeeToastInVodSectionThatIndicateThatDeviceHasNoInternetConnectionOnAndroid(),
                new CanSeeToastInVodSectionThatIndicateThatDeviceHasNoInternetConnectionOnIos(),
                new CanSeeToastInRecordingsSectionThatIndicateThatDeviceHasNoInternetConnectionOnAndroid(),
                new CanSeeToastInRecordingsSectionThatIndicateThatDeviceHasNoInternetConnectionOnIos(),
                new CanSeeToastInSettingsSectionThatIndicateThatDeviceHasNoInternetConnectionOnAndroid(),
                new CanSeeToastInSettingsSectionThatIndicateThatDeviceHasNoInternetConnectionOnIos(),
                new CanSeeToastInSearchSectionThatIndicateThatDeviceHasNoInternetConnection()
        );
    }

    /**
     * Template for the "toast shown" cases: subclasses supply the route, the expected message and,
     * through the platform layers below, the platforms the test requires.
     */
    private abstract class CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnection extends BaseDownloadAndGoSharedIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The StateValue returned here is passed to the toaster validator in the then step, so
            // the check reads toasts recorded by this same inspector; it is declared before the
            // network and navigation steps.
            StateValue toastInspectorFixture = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());
            // Fake connectivity is installed before the switch to Wi-Fi, so the later loss of
            // connectivity is a controlled change from Wi-Fi to none.
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToWifi());
            // The route string comes from the concrete subclass, for example the home route or the
            // EPG route.
            when(fixtures.routerFixtures.navigateToRoute(createRoute()));
            // Connectivity is dropped only after navigation, so the toast is raised while the
            // chosen section is on screen.
            when(fixtures.networkFixtures.losingConnectivity());
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspectorFixture).stickyToastWithMessageIsShown(stickyToastMessage()));
        }

        /**
         * Route to open before going offline, as a string accepted by navigateToRoute.
         */
        protected abstract String createRoute();
        /**
         * Exact sticky toast message the then step requires.
         */
        protected abstract LocalizedString stickyToastMessage();
    }

    /**
     * iOS layer: requires the iOS platform and expects the offline message variant with an image
     * action button.
     */
    private abstract class CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnectionOnIos extends CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnection
    {
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.IOS);
        }

        @Override
        protected LocalizedString stickyToastMessage()
        {
            return CoreLocalizedStrings.STICKY_TOAST_OFFLINE_ERROR_GOTO_DOWNLOADS_MESSAGE_WITH_IMAGE_ACTION_BUTTON;
        }
    }

    /**
     * Android layer: requires the Android platform and expects the offline message variant with a
     * label action button.
     */
    private abstract class CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnectionOnAndroid extends CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnection
    {
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected LocalizedString stickyToastMessage()
        {
            return CoreLocalizedStrings.STICKY_TOAST_OFFLINE_ERROR_GOTO_DOWNLOADS_MESSAGE_WITH_LABEL_ACTION_BUTTON;
        }
    }

    private class CanSeeToastInHomeThatIndicateThatDeviceHasNoInternetConnectionOnAndroid extends CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnectionOnAndroid
    {
        @Override
        public String uniqueId()
        {
            return "beb925bfbd71b1c46be5c90ff67efef2";
        }

        @Override
        protected String createRoute()
        {
            return RouteUtil.createHomeRoute();
        }
    }

    private class CanSeeToastInHomeThatIndicateThatDeviceHasNoInternetConnectionOnIos extends CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnectionOnIos
    {
        @Override
        public String uniqueId()
        {
            return "0d4816632e879377cc419a40671aa95c";
        }

        @Override
        protected String createRoute()
        {
            return RouteUtil.createHomeRoute();
        }
    }

    /**
     * Guide case: the section is reached through the EPG route.
     */
    private class CanSeeToastInGuideThatIndicateThatDeviceHasNoInternetConnectionOnAndroid extends CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnectionOnAndroid
    {
        @Override
        public String uniqueId()
        {
            return "041cda0d705fd9f2abbf93b211815d82";
        }

        @Override
        protected String createRoute()
        {
            return RouteUtil.createEpgRoute();
        }
    }

    private class CanSeeToastInGuideThatIndicateThatDeviceHasNoInternetConnectionOnIos extends CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnectionOnIos
    {
        @Override
        public String uniqueId()
        {
            return "59ec957ccbfe9565f2eaad0373ecb6c1";
        }

        @Override
        protected String createRoute()
        {
            return RouteUtil.createEpgRoute();
        }
    }

    /**
     * VOD case: the section is reached through the series route.
     */
    private class CanSeeToastInVodSectionThatIndicateThatDeviceHasNoInternetConnectionOnAndroid extends CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnectionOnAndroid
    {
        @Override
        public String uniqueId()
        {
            return "009e7de373b810f41a559f156157d808";
        }

        @Override
        protected String createRoute()
        {
            return RouteUtil.createSeriesRoute();
        }
    }

    private class CanSeeToastInVodSectionThatIndicateThatDeviceHasNoInternetConnectionOnIos extends CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnectionOnIos
    {
        @Override
        public String uniqueId()
        {
            return "fe2f537120ce4df19973b371f58a1624";
        }

        @Override
        protected String createRoute()
        {
            return RouteUtil.createSeriesRoute();
        }
    }

    private class CanSeeToastInRecordingsSectionThatIndicateThatDeviceHasNoInternetConnectionOnAndroid extends CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnectionOnAndroid
    {
        @Override
        public String uniqueId()
        {
            return "87d3bbb00d175a2753a08727fbd24b28";
        }

        @Override
        protected String createRoute()
        {
            return RouteUtil.createRecordingSectionRoute();
        }
    }

    private class CanSeeToastInRecordingsSectionThatIndicateThatDeviceHasNoInternetConnectionOnIos extends CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnectionOnIos
    {
        @Override
        public String uniqueId()
        {
            return "ef68a0d8af19afa24b88df4a29764eb2";
        }

        @Override
        protected String createRoute()
        {
            return RouteUtil.createRecordingSectionRoute();
        }
    }

    private class CanSeeToastInSettingsSectionThatIndicateThatDeviceHasNoInternetConnectionOnAndroid extends CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnectionOnAndroid
    {
        @Override
        public String uniqueId()
        {
            return "c1f31eb0137ab2a587f7680305d53fe9";
        }

        @Override
        protected String createRoute()
        {
            return RouteUtil.createSettingsRoute();
        }
    }

    private class CanSeeToastInSettingsSectionThatIndicateThatDeviceHasNoInternetConnectionOnIos extends CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnectionOnIos
    {
        @Override
        public String uniqueId()
        {
            return "ccbb071895a7fb4cdd61f4b890a86901";
        }

        @Override
        protected String createRoute()
        {
            return RouteUtil.createSettingsRoute();
        }
    }

    /**
     * Search case: it extends the Android layer, so it requires Android and expects the
     * label-button message; the suite has no iOS search case.
     */
    private class CanSeeToastInSearchSectionThatIndicateThatDeviceHasNoInternetConnection extends CanSeeToastInSectionThatIndicateThatDeviceHasNoInternetConnectionOnAndroid
    {
        @Override
        public String uniqueId()
        {
            return "e9877e98189f719d113875c0c07166c1";
        }

        @Override
        protected String createRoute()
        {
            return RouteUtil.createSearchRoute();
        }
    }

    /**
     * Negative case: the same setup as the template, but the downloads section must show no sticky
     * toast after connectivity is lost.
     */
    private class ShouldNotSeeToastInDownloadSectionThatIndicateThatDeviceHasNoInternetConnection extends BaseDownloadAndGoSharedIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue toastInspectorFixture = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToWifi());
            // The downloads route is nested inside the watchlist route and converted to its
            // persistable string, because navigateToRoute takes a string.
            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.watchlistRoute(RouteUtil.downloadsRoute()).getPersistableString()));
            when(fixtures.networkFixtures.losingConnectivity());
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspectorFixture).noStickyToastHasBeenShown());
        }

        @Override
        public String uniqueId()
        {
            return "156247e2a3d2c27e719c1ba90877e5e4";
        }
    }

    private class ShouldNotSeeToastInPlaybackThatIndicateThatDeviceHasNoInternetConnection extends BaseDownloadAndGoSharedIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "b3e62622b63a23136b8270bd90a58e7e";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue toastInspectorFixture = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToWifi());
            // Sets the boolean preference PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK to
            // true before the playback steps run.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            // Picks the shortest recorded PVR recording longer than 20 seconds; since 20 s exceeds
            // the 10 s of playback below, the play window fits inside the asset.
            StateValue recordingAssetStateValue = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20L)));
            // The download asset is built from the recording's StateValue, so it depends on the
            // step above.
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recordingAssetStateValue));
            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.watchlistRoute(RouteUtil.downloadsRoute()).getPersistableString()));
            // The asset is queued and then awaited until complete, so it is fully downloaded
            // before the network drops.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.networkFixtures.losingConnectivity());
            // Plays the downloaded asset for 10 seconds while offline; no sticky toast may appear
            // during or after this.
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).during(SCRATCHDuration.ofSeconds(10L)));
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspectorFixture).noStickyToastHasBeenShown());
        }
    }
}
