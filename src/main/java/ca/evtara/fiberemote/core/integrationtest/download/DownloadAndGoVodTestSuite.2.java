package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardDecorator2Validator;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.rights.Right;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Integration tests for Download and Go on VOD assets. Each inner class is one test built from
 * given/when/then steps, and uses the suite's fixtures and logger.
 */
public class DownloadAndGoVodTestSuite extends DownloadAndGoTestSuite {
    /**
     * This logger is passed to the card status label inspectors.
     */
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAndGoVodTestSuite.class);

    private class StatusLabelInCardForDeletingAsset extends BaseDownloadAndGoVodIntegrationTest {

        public StatusLabelInCardForDeletingAsset() {
            super(fixtures);
        }

        @Override
        public String uniqueId() {
            return "56640b50fb5f28893be1cba7809ea4cb";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The universal asset fixture captures its VOD asset id here, and aVodAssetWithId
            // reads it back, so both fixtures refer to the same asset.
            final StateValue<String> vodAssetStateValue = new StateValue<String>();
            StateValue aUniversalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                        .withDownloadableRight(true)
                        .fakeData()
                        .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetStateValue)));

            StateValue aVodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetStateValue));

            StateValue vodCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(aUniversalAsset));
            // The inspector is created before the download starts so it can record the label
            // sequence from its initial NONE; created later, the early labels would be missed and
            // the sequence check below would fail.
            StateValue aStatusLabelInspector = given(fixtures.cardDecoratorFixtures.aStatusLabelInspector(vodCard, logger));

            StateValue aDownloadAsset = given(fixtures.cardDecoratorFixtures.theCardDecorator2(vodCard)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, aVodAsset));
            // Waiting for completion puts DOWNLOADED in the label sequence before the delete.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(aDownloadAsset));


            when(fixtures.cardDecoratorFixtures.theCardDecorator2(vodCard)
                    .executeButton(AutomationId.CARD_BUTTON_DELETE_VOD));
            // The delete only proceeds once the confirmation dialog button is pressed, which
            // produces the DELETING label.
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            then(fixtures.cardDecoratorFixtures.theStatusLabelInspector(aStatusLabelInspector, logger)
                    .validStatusLabelSequence(
                            CardStatusLabel.NONE,
                            CardStatusLabel.IN_DOWNLOAD_QUEUE,
                            CardStatusLabel.DOWNLOADING,
                            CardStatusLabel.DOWNLOADED,
                            CardStatusLabel.DELETING,
                            CardStatusLabel.NONE));
        }

    }

    private class StatusLabelInCardForCancellingDownloadAsset extends BaseDownloadAndGoVodIntegrationTest {

        public StatusLabelInCardForCancellingDownloadAsset() {
            super(fixtures);
        }

        @Override
        public String uniqueId() {
            return "59a0d05a4ad3d687358f89ebfe1dc0b4";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The id is captured from the universal asset so aVodAssetWithId resolves the same VOD
            // asset that the card shows.
            final StateValue<String> vodAssetStateValue = new StateValue<String>();
            StateValue aUniversalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetStateValue)));

            StateValue aVodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetStateValue));

            StateValue vodCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(aUniversalAsset));
            StateValue aStatusLabelInspector = given(fixtures.cardDecoratorFixtures.aStatusLabelInspector(vodCard, logger));

            StateValue aDownloadAsset = given(fixtures.cardDecoratorFixtures.theCardDecorator2(vodCard)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, aVodAsset));
            // The percentage is a fraction: 5d / 100d is 0.05, or 5%. Cancelling partway makes
            // DOWNLOADING appear before CANCELED.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(aDownloadAsset, 5d / 100d));


            when(fixtures.cardDecoratorFixtures.theCardDecorator2(vodCard)
                    .executeButton(AutomationId.CARD_BUTTON_DOWNLOAD_CANCEL)
                    .withDialogButtonHandling(CoreLocalizedStrings.DOWNLOAD_CANCEL_DIALOG_POSITIVE_BUTTON));

            // A cancelled download must also be removed from the downloads list, not just
            // relabelled.
            then(fixtures.downloadFixtures.theDownloadValidator(aDownloadAsset).validThatAssetIsNotInDownloads());
            then(fixtures.cardDecoratorFixtures.theStatusLabelInspector(aStatusLabelInspector, logger)
                    .validStatusLabelSequence(
                            CardStatusLabel.NONE,
                            CardStatusLabel.IN_DOWNLOAD_QUEUE,
                            CardStatusLabel.DOWNLOADING,
                            CardStatusLabel.CANCELED,
                            CardStatusLabel.NONE));
        }
    }

    private class SmartPlayPrioritizeDownloadedAssets extends BaseDownloadAndGoVodIntegrationTest {

        public SmartPlayPrioritizeDownloadedAssets() {
            super(fixtures);
        }

        @Override
        public String uniqueId() {
            return "82a30a9bbac54632537a9d9ce0386207";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            final StateValue<String> secondAssetVodId = new StateValue<String>();
            final StateValue<String> firstAssetVodId = new StateValue<String>();

            // The first asset is the only downloadable one; the second has trickplay rights
            // instead. Both are playable, so play can choose either one.
            StateValue aUniversalAsset = given(
                    fixtures.universalAssetFixtures.aUniversalAsset()
                            .withVodAsset(
                                    getFakeVodAssetFixture(true).withOnlyThoseRights(Right.DOWNLOADABLE, Right.PLAYABLE)
                                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, firstAssetVodId)
                            )
                            .withVodAsset(
                                    getFakeVodAssetFixture().withOnlyThoseRights(Right.TRICKPLAY_FAST_FORWARD,
                                            Right.TRICKPLAY_PAUSE,
                                            Right.TRICKPLAY_SEEK,
                                            Right.PLAYABLE)
                                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, secondAssetVodId)
                            ));
            StateValue aCardDecorator = when(fixtures.routerFixtures.navigateToUniversalAssetCard(aUniversalAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Before anything is downloaded, play is expected to pick the second asset.
            playAssetAndExpectId(aCardDecorator, secondAssetVodId, context, SCRATCHDuration.ofSeconds(5));

            StateValue aVodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(firstAssetVodId));
            StateValue aDownloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(aCardDecorator)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, aVodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(aDownloadAsset));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Once the first asset is downloaded, play is expected to pick it over the second
            // asset.
            playAssetAndExpectId(aCardDecorator, firstAssetVodId, context);

        }
    }

    private class RetrievingInternetConnectionResumePausedDownloadAssetOnAndroid
            extends BaseDownloadAndGoVodIntegrationTest {

        public RetrievingInternetConnectionResumePausedDownloadAssetOnAndroid() {
            super(fixtures);
        }

        @Override
        public String uniqueId() {
            return "7d6e23ea14cd11df6ff6e7e80ac01a22";
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            // This test runs only on Android.
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The fake connectivity setup must come before any connectivity change so the later
            // loss and recovery are simulated.
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToWifi());

            StateValue aVodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                    .withDownloadableRight(true));
            StateValue aDownloadAsset = given(fixtures.downloadFixtures
                    .aDownloadAssetFromVod(aVodAsset));
            // The inspector is created before addToQueue so the recorded sequence can begin at
            // READY_TO_DOWNLOAD.
            StateValue aDownloadStatusInspector = given(fixtures.downloadFixtures
                    .aDownloadStatusInspector(aDownloadAsset));
            when(fixtures.downloadFixtures.addToQueue(aDownloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(aDownloadAsset, 5d / 100d));

            // Dropping connectivity mid-download should drive the download through PAUSING and
            // PAUSED; restoring Wi-Fi should resume it.
            when(fixtures.networkFixtures.losingConnectivity());
            when(fixtures.networkFixtures.changingConnectivityToWifi());

            // Reaching 0.10 (10%) after the pause at 0.05 shows the download resumed instead of
            // restarting or staying paused.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(aDownloadAsset, 10d / 100d));

            then(fixtures.downloadFixtures.theDownloadStatusInspector(aDownloadStatusInspector).validStatusSequence(
                    DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD,
                    DownloadAsset.DownloadStatus.FETCHING_META_DATA,
                    DownloadAsset.DownloadStatus.READY_TO_QUEUE,
                    DownloadAsset.DownloadStatus.IN_QUEUE,
                    DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                    DownloadAsset.DownloadStatus.DOWNLOADING,
                    DownloadAsset.DownloadStatus.PAUSING,
                    DownloadAsset.DownloadStatus.PAUSED,
                    DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                    DownloadAsset.DownloadStatus.DOWNLOADING));
        }
    }

    private class RenewAndDeleteButtonsAreEnabledForExpiredAsset extends BaseDownloadAndGoVodIntegrationTest {

        public RenewAndDeleteButtonsAreEnabledForExpiredAsset() {
            super(fixtures);
        }

        @Override
        public String uniqueId() {
            return "993962adea11e4bef5e522a3cd95993c";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The id is captured so the download is started for the same VOD asset that the card
            // shows.
            final StateValue<String> vodAssetStateValue = new StateValue<String>();
            StateValue aUniversalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetStateValue)));

            StateValue aVodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetStateValue));

            StateValue vodCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(aUniversalAsset));

            // The expiration is set before the download starts so the downloaded license expires 5
            // seconds from now.
            given(fixtures.downloadFixtures.aFakeVodExpirationFromNow(SCRATCHDuration.ofSeconds(5)));

            StateValue aDownloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(vodCard)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, aVodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(aDownloadAsset));

            // Waiting 5 seconds after completion means at least 5 seconds have passed since the
            // expiration was set, so the asset is expired when the buttons are checked.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));

            final CardDecorator2Validator theCardDecoratorValidator = fixtures.cardFixtures.theCardDecoratorValidator(vodCard);
            // Once the asset has expired and is not playing, both renew and delete must be
            // enabled.
            then(theCardDecoratorValidator
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DOWNLOAD_RENEW_LICENSE, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isTrue())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DELETE_VOD, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isTrue()));
        }
    }

    private class RenewAndDeleteButtonsAreDisabledForPlayingExpiredAsset extends BaseDownloadAndGoVodIntegrationTest {

        public RenewAndDeleteButtonsAreDisabledForPlayingExpiredAsset() {
            super(fixtures);
        }

        @Override
        public String uniqueId() {
            return "9e105a1706b22106cbe952e827e21b61";
        }

        @Override
        protected List<Feature> requiredFeatures() {
            // The base features are copied before PICTURE_IN_PICTURE is added, and the result is
            // returned read-only.
            final ArrayList<Feature> requiredFeatures = new ArrayList<Feature>(super.requiredFeatures());
            requiredFeatures.add(Feature.PICTURE_IN_PICTURE);
            return Collections.unmodifiableList(requiredFeatures);
        }

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The id is captured so the downloaded asset is the one shown on the card.
            final StateValue<String> vodAssetStateValue = new StateValue<String>();
            StateValue aUniversalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .durationGreaterThan(SCRATCHDuration.ofMinutes(20))
                            .withDownloadableRight(true)
                            .playableOnDevice()
                            .fakeData()
                            .withLanguage(Language.ENGLISH)
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetStateValue)));

            StateValue vodCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(aUniversalAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            StateValue aVodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetStateValue));

            // The one-minute expiration matches the one-minute playback below, so the asset
            // expires while it is still playing.
            when(fixtures.downloadFixtures.aFakeVodExpirationFromNow(SCRATCHDuration.ofMinutes(1)));
            StateValue aDownloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(vodCard)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, aVodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(aDownloadAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(aDownloadAsset).during(SCRATCHDuration.ofMinutes(1)));
            // Playback is moved to picture-in-picture before the card buttons are checked, which
            // is why this test requires the PICTURE_IN_PICTURE feature.
            when(fixtures.mediaPlayerFixtures.pip());


            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final CardDecorator2Validator theCardDecoratorValidator = fixtures.cardFixtures.theCardDecoratorValidator(vodCard);
            // While the expired download is playing, the card must show no play-on-device button,
            // and renew and delete must both be disabled.
            then(theCardDecoratorValidator
                    .hasButton(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, EqualMatcher.isFalse())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DOWNLOAD_RENEW_LICENSE, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isFalse())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DELETE_VOD, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isFalse()));


        }
    }
}
