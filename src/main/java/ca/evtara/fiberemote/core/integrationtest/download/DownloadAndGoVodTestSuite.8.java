package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import java.util.List;

/**
 * VOD download-and-go integration tests for the banners, buttons and title on the universal asset
 * card. The inner test classes are not static because each one passes the enclosing suite's
 * fixtures to its base class.
 */
public class DownloadAndGoVodTestSuite extends DownloadAndGoTestSuite
{
    // =========================================================================================
    //                                          Card
    // =========================================================================================
    private class AvailabilityBannerInCardForDownloadedAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public AvailabilityBannerInCardForDownloadedAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            // The fake VOD asset's id is captured into vodAssetId while this step runs. The lookup
            // by id below depends on that, so it must come after this step.
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            // The card is opened before the download is queued, so the checks run against a card
            // that stayed open through the whole download.
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));

            // WHEN
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // THEN
            StateValue licenseDuration = when(fixtures.downloadFixtures.aLicenseExpirationDurationFromDownloadAsset(downloadAsset));
            // The expected text is built from the same localized mask the card uses, filled with
            // the license duration read from the downloaded asset. It is not hard-coded.
            StateValue licenseMessage = when(fixtures.utilsFixture.formatWithStateValue(CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_AVAILABLE_NEW_MASK, licenseDuration));
            // The banner only has to appear among the additional messages. Other messages may be
            // shown too.
            then(fixtures.cardFixtures.theCardDecoratorValidator(universalAssetCard).additionalMessagesContain(licenseMessage));
        }

        @Override
        public String uniqueId()
        {
            // This is a fixed id for this test. Each test in the suite returns a different value,
            // and it should not change once in use.
            return "ece56d0ab9cf25810dd992ff6ec726e1";
        }
    }

    private class AvailabilityBannerInCardForDeletedAssetOnIos extends BaseDownloadAndGoVodIntegrationTest
    {
        public AvailabilityBannerInCardForDeletedAssetOnIos()
        {
            super(fixtures);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            // Only iOS runs this test. The Android counterpart runs the same steps with a
            // different storage-change flag.
            return TiCollectionsUtils.listOf(MobilePlatform.IOS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));

            // WHEN
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // A one-second pause separates the end of the download from the storage change.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // With false as the second argument, the iOS card is expected to show the
            // files-deleted banner. The Android test passes true and expects not-found.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", false));

            // THEN
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
            // The check runs one second after the storage change.
            then(fixtures.cardFixtures.theCardDecoratorValidator(universalAssetCard)
                    .additionalMessagesContain(CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_FILES_DELETED.get()));
        }

        @Override
        public String uniqueId()
        {
            return "fd22bd73bec31f44fb332e219fdfd385";
        }
    }

    private class AvailabilityBannerInCardForInErrorDeletingAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public AvailabilityBannerInCardForInErrorDeletingAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));

            // WHEN
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // WHEN
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, true));

            // The fake deletion-error preference set just above has to be on before the delete
            // button is pressed. The confirm button of the delete dialog is chosen so the deletion
            // really runs.
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(universalAssetCard)
                    .executeButton(AutomationId.CARD_BUTTON_DELETE_VOD)
                    .withDialogButtonHandling(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // After the fixed 20-second wait, the check below can still wait up to another 20
            // seconds for the error banner.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(20)));

            // THEN
            then(fixtures.cardFixtures.theCardDecoratorValidator(universalAssetCard)
                    .additionalMessagesContain(CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_IN_ERROR_DELETING.get(), SCRATCHDuration.ofSeconds(20)));
        }

        @Override
        public String uniqueId()
        {
            return "9047aef33fe9a62b483968e04a664ba3";
        }
    }

    private class AvailabilityBannerInCardForLicenseExpiredAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public AvailabilityBannerInCardForLicenseExpiredAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));

            // WHEN
            given(fixtures.downloadFixtures.aFakeVodExpirationFromNow(SCRATCHDuration.ofSeconds(5)));

            // The fake expiration of 5 seconds from now is set before the asset is queued. The
            // check below allows up to three minutes, so that allowance has to cover the whole
            // download as well as the 5 seconds.
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // THEN
            then(fixtures.cardFixtures.theCardDecoratorValidator(universalAssetCard).additionalMessagesContain(
                    CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_EXPIRED.get(),
                    SCRATCHDuration.ofMinutes(3)
            ));
        }

        @Override
        public String uniqueId()
        {
            return "7c88bf4b322a00c1dc5413bac78508a8";
        }
    }

    private class AvailabilityBannerInCardForNotFoundAssetOnAndroid extends BaseDownloadAndGoVodIntegrationTest
    {
        public AvailabilityBannerInCardForNotFoundAssetOnAndroid()
        {
            super(fixtures);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));

            // WHEN
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // This is the same storage change as the iOS test except for true as the second
            // argument. That flag is what turns the expected banner into NOT_FOUND instead of
            // FILES_DELETED.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));

            // THEN
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(universalAssetCard)
                    .additionalMessagesContain(CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_NOT_FOUND.get()));
        }

        @Override
        public String uniqueId()
        {
            return "b911543f8be516d91dc1ba686ecfda98";
        }
    }

    private class AvailabilityBannerInCardForWatchWindowExpiredAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public AvailabilityBannerInCardForWatchWindowExpiredAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));

            // WHEN
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // Five seconds of playback are played and then stopped with the close button, so the
            // card is checked after a real playback session on the device.
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            // THEN
            StateValue watchWindowDuration = when(fixtures.downloadFixtures.aWatchWindowExpirationDurationFromDownloadAsset(downloadAsset, 5));
            // The watch-window text is built from the mask filled with the duration derived from
            // the download asset. This is the message the card is expected to contain.
            StateValue watchWindowMessage = when(fixtures.utilsFixture.formatWithStateValue(CoreLocalizedStrings.AVAILABILITY_VOD_ASSET_CARD_DOWNLOAD_AVAILABLE_WITHIN_WATCH_WINDOW_NEW_MASK, watchWindowDuration));
            then(fixtures.cardFixtures.theCardDecoratorValidator(universalAssetCard).additionalMessagesContain(watchWindowMessage));
        }

        @Override
        public String uniqueId()
        {
            return "27d68beb9876f325e8fbc8e0c1af3995";
        }
    }

    private class CancelButtonActionInCardForDownloadingVodAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public CancelButtonActionInCardForDownloadingVodAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId))
            );

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            // The inspector is created before navigating and queueing so that it records the
            // status sequence from READY_TO_DOWNLOAD onward.
            StateValue downloadStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            // WHEN
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            // The cancel has to land while the asset is still DOWNLOADING. If the download
            // finished before the button was pressed, the DOWNLOADING, CANCELING, CANCELED steps
            // expected below could not occur, so the threshold must stay low.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));

            when(fixtures.cardDecoratorFixtures.theCardDecorator2(universalAssetCard)
                    .executeButton(AutomationId.CARD_BUTTON_DOWNLOAD_CANCEL)
                    .withDialogButtonHandling(CoreLocalizedStrings.DOWNLOAD_CANCEL_DIALOG_POSITIVE_BUTTON)
            );

            // THEN
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatAssetIsNotInDownloads());

            // The whole ordered sequence is checked. It ends at CHECKED_IN, so a cancelled
            // download must also give its checkout back.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(downloadStatusInspector)
                    .validStatusSequence(
                            DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD,
                            DownloadAsset.DownloadStatus.FETCHING_META_DATA,
                            DownloadAsset.DownloadStatus.READY_TO_QUEUE,
                            DownloadAsset.DownloadStatus.IN_QUEUE,
                            DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                            DownloadAsset.DownloadStatus.DOWNLOADING,
                            DownloadAsset.DownloadStatus.CANCELING,
                            DownloadAsset.DownloadStatus.CANCELED,
                            DownloadAsset.DownloadStatus.CHECKED_IN));
        }

        @Override
        public String uniqueId()
        {
            return "186968573be0fdadbf341b4c339badec";
        }
    }

    private class CardParentalControlUnlockedForDownloadedAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public CardParentalControlUnlockedForDownloadedAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // GIVEN
            StateValue vodAssetId = new StateValue<>();
            // The series name is captured here so the title check can compare against the fake
            // asset's own value.
            StateValue seriesName = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(
                    fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_SERIES_NAME, seriesName))
            );
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));

            // Rating blocking at level 3 is turned on before the download. Even so, the title is
            // expected to be the captured series name.
            given(fixtures.parentalControlFixtures.withBlockedRatingsLevel(3));

            // WHEN
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // THEN
            then(fixtures.cardFixtures.theCardDecoratorValidator(universalAssetCard).titleMatches(EqualMatcher.isEqualToStateValue(seriesName)));
        }

        @Override
        public String uniqueId()
        {
            return "2be888ad1ccb9c62a9c0106e33b41838";
        }
    }

}
