package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataErrorConstant;
import ca.evtara.fiberemote.core.downloadandgo.service.AddToQueueError;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.SpecialPrivilege;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import java.util.List;

/**
 * Download and Go VOD integration tests. Each inner class is one test that uses this suite's
 * fixtures.
 */
public class DownloadAndGoVodTestSuite extends DownloadAndGoTestSuite
{
    /**
     * Passed to aVodAssetList when the tests build asset lists.
     */
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAndGoVodTestSuite.class);

    private class AddingToQueueWorksCorrectlyWhenNoMoreDiskSpaceIsAvailableAndUserIgnoreTheWarning
        extends BaseDownloadAndGoVodIntegrationTest
    {
        public AddingToQueueWorksCorrectlyWhenNoMoreDiskSpaceIsAvailableAndUserIgnoreTheWarning() {
            // Inner test classes share the enclosing suite's fixtures instead of creating their
            // own.
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        public String uniqueId() {
            // Fixed id for this test. Each test in the suite returns a different value.
            return "16cdf66a076473c338bb37190ac6b264";
        }

        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.applicationPreferencesFixtures
                    .withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));

            StateValue vodAsset = given(fixtures.vodAssetFixtures
                    .aVodAsset()
                    .withDownloadableRight(true));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue downloadStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            when(fixtures.downloadFixtures
                    .addToQueue(downloadAsset)
                    .startDownloadFreeUpSpaceToDownloadAssetDialog());

            // The limit drops to 100 only after the asset is already queued, and the assertion
            // below still requires the status to reach DOWNLOADING.
            when(fixtures.applicationPreferencesFixtures
                    .withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 100));

            // Waiting for progress 0.05 guarantees DOWNLOADING was entered before the sequence is
            // checked.
            when(fixtures.downloadFixtures
                    .waitingDownloadToReachPercentage(downloadAsset, 0.05));

            // Every status from READY_TO_DOWNLOAD to DOWNLOADING must appear in this order.
            then(fixtures.downloadFixtures
                    .theDownloadStatusInspector(downloadStatusInspector)
                    .validStatusSequence(
                            DownloadStatus.READY_TO_DOWNLOAD,
                            DownloadStatus.FETCHING_META_DATA,
                            DownloadStatus.READY_TO_QUEUE,
                            DownloadStatus.IN_QUEUE,
                            DownloadStatus.DOWNLOAD_INITIALIZING,
                            DownloadStatus.DOWNLOADING)
            );
        }
    }

    private class AddingToQueueShowsProperDialogWhenNoMoreDiskSpaceIsAvailable
            extends BaseDownloadAndGoVodIntegrationTest
    {
        public AddingToQueueShowsProperDialogWhenNoMoreDiskSpaceIsAvailable() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        public String uniqueId() {
            return "7ed3fc981fca3dfcef0f367f71dca131";
        }

        protected void setupSteps(IntegrationTestInternalContext context) {
            // Same starting limit as the test that accepts the dialog. Here the dialog is
            // cancelled instead.
            given(fixtures.applicationPreferencesFixtures
                    .withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES, 999999999));

            StateValue vodAsset = given(fixtures.vodAssetFixtures
                    .aVodAsset()
                    .withDownloadableRight(true));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue downloadStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            when(fixtures.downloadFixtures
                    .addToQueue(downloadAsset)
                    .cancelFreeUpSpaceToDownloadAssetDialog());

            // A sequence of only READY_TO_DOWNLOAD means cancelling the dialog left the asset
            // without any further status change.
            then(fixtures.downloadFixtures
                    .theDownloadStatusInspector(downloadStatusInspector)
                    .validStatusSequence(
                            DownloadStatus.READY_TO_DOWNLOAD));

            then(fixtures.userInterfaceServiceFixture
                    .dialogValidator()
                    .dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_ASSET_ADD_TO_QUEUE_OPERATION_ERROR_NOT_ENOUGH_DISK_SPACE_STRATEGY_PREVENTED_ADDING_TO_QUEUE_MESSAGE)
            );
        }
    }

    private class AddingToQueueShowsProperDialogWhenDownloadOverMobileNetworkSettingsIsDeactivated
            extends BaseDownloadAndGoVodIntegrationTest
    {
        public AddingToQueueShowsProperDialogWhenDownloadOverMobileNetworkSettingsIsDeactivated() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        public String uniqueId() {
            return "758e775cb262a4cadadbdb637e93e756";
        }

        protected void setupSteps(IntegrationTestInternalContext context) {
            // Fake connectivity is set up before the switch to mobile, so the connectivity change
            // is simulated.
            given(fixtures.networkFixtures.setupFakeConnectivity());
            given(fixtures.networkFixtures.changingConnectivityToMobile());
            // With mobile downloads disallowed, addToQueue raises the dialog that is cancelled
            // below.
            given(fixtures.downloadFixtures.allowDownloadOverMobileNetwork(false));

            StateValue vodAsset = given(fixtures.vodAssetFixtures
                    .aVodAsset()
                    .withDownloadableRight(true)
            );
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue downloadStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            when(fixtures.downloadFixtures
                    .addToQueue(downloadAsset)
                    .cancelAllowDownloadOverMobileNetworkDialog());

            then(fixtures.downloadFixtures
                    .theDownloadStatusInspector(downloadStatusInspector)
                    .validStatusSequence(
                            DownloadStatus.READY_TO_DOWNLOAD));

            then(fixtures.userInterfaceServiceFixture
                    .dialogValidator()
                    .dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_ASSET_ADD_TO_QUEUE_OPERATION_ERROR_NOT_ALLOWED_OVER_MOBILE_NETWORK_DIALOG_MESSAGE)
            );
        }
    }

    private class AddingToQueueShowsProperDialogWhenOutsideCanada
            extends BaseDownloadAndGoVodIntegrationTest
    {
        public AddingToQueueShowsProperDialogWhenOutsideCanada() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        public String uniqueId() {
            return "0afe411a54ec54f46a894cd318c9cbc3";
        }

        protected void setupSteps(IntegrationTestInternalContext context) {
            // The location is set before any step, so the first metadata fetch already fails and
            // the status never leaves READY_TO_DOWNLOAD.
            given(fixtures.authenticationFixtures.outsideCanadaLocation());

            // The id is captured from the fake data of the asset behind the card, so
            // aVodAssetWithId resolves that same asset and the inspector watches the download the
            // card button starts.
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                    .withDownloadableRight(true)
                    .fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));

            // Navigation is a when step. It runs before the download asset and inspector are
            // created.
            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue downloadStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            // The close button of the metadata error dialog is pressed so the dialog does not stay
            // open.
            when(fixtures.cardDecoratorFixtures
                .theCardDecorator2(universalAssetCard)
                .executeButton(AutomationId.CARD_BUTTON_DOWNLOAD_START)
                .withDialogButtonHandling(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DIALOG_CLOSE));

            then(fixtures.downloadFixtures
                    .theDownloadStatusInspector(downloadStatusInspector)
                    .validStatusSequence(
                            DownloadStatus.READY_TO_DOWNLOAD));

            then(fixtures.userInterfaceServiceFixture
                    .dialogValidator()
                    .dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_VOD_ASSET_NOT_DOWNLOADABLE_OUTSIDE_CANADA)
            );
        }
    }

    private class AddingToQueueShowsProperDialogWhenRenewOutsideCanada
            extends BaseDownloadAndGoVodIntegrationTest
    {
        public AddingToQueueShowsProperDialogWhenRenewOutsideCanada() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        public String uniqueId() {
            return "aa2ed29da4394f805d2a046d8a4b6f86";
        }

        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                    .withDownloadableRight(true)
                    .fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));

            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));

            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            StateValue downloadStatusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            // A 5-second expiration lets the completed download reach EXPIRED shortly after
            // DOWNLOADED, which is what the renew-license button below acts on.
            given(fixtures.downloadFixtures.aFakeVodExpirationFromNow(SCRATCHDuration.ofSeconds(5)));

            given(fixtures.downloadFixtures
                    .addToQueue(downloadAsset));

            // Location moves outside Canada only after the asset is queued, so the first metadata
            // fetch succeeds and the download completes. Only the renewal fetch then fails, ending
            // in IN_ERROR_EXPIRED instead of READY_TO_DOWNLOAD.
            given(fixtures.authenticationFixtures.outsideCanadaLocation());

            given(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            when(fixtures.cardDecoratorFixtures
                .theCardDecorator2(universalAssetCard)
                .executeButton(AutomationId.CARD_BUTTON_DOWNLOAD_RENEW_LICENSE)
                .withDialogButtonHandling(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DIALOG_CLOSE));

            // Full order: the download completes, expires, then the renew-license fetch fails.
            then(fixtures.downloadFixtures
                    .theDownloadStatusInspector(downloadStatusInspector)
                    .validStatusSequence(
                            DownloadStatus.READY_TO_DOWNLOAD,
                            DownloadStatus.FETCHING_META_DATA,
                            DownloadStatus.READY_TO_QUEUE,
                            DownloadStatus.IN_QUEUE,
                            DownloadStatus.DOWNLOAD_INITIALIZING,
                            DownloadStatus.DOWNLOADING,
                            DownloadStatus.DOWNLOADED,
                            DownloadStatus.EXPIRED,
                            DownloadStatus.FETCHING_RENEW_LICENSE_META_DATA,
                            DownloadStatus.IN_ERROR_EXPIRED));

            then(fixtures.userInterfaceServiceFixture
                    .dialogValidator()
                    .dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_VOD_ASSET_NOT_DOWNLOADABLE_OUTSIDE_CANADA)
            );
        }
    }

    private class AddingToQueueTriggerAnErrorWhenTheMaximumOfDownloadedVodAssetsIsReached extends BaseDownloadAndGoVodIntegrationTest
    {
        /**
         * The list holds this maximum plus one, 10 + 1 = 11 assets, so queuing the whole list goes
         * past the cap.
         */
        private static final int MAXIMUM_NUMBER_OF_DOWNLOADED_VOD_ASSETS = 10;
        public AddingToQueueTriggerAnErrorWhenTheMaximumOfDownloadedVodAssetsIsReached() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
            // The test must run without the infinite-download privilege. Otherwise the cap would
            // not apply.
            isInfiniteDownloadPrivilegeRequired = false;
        }

        @Override
        public String uniqueId() {
            return "8bd6b003ded1e4457e9779c02ffeb38d";
        }

        @Override
        protected List<String> requiredEnvironments() {
            // Runs only in the MOBILE_PRODUCTION environment.
            return TiCollectionsUtils.listOf(new String[]{"MOBILE_PRODUCTION"});
        }

        protected void setupSteps(IntegrationTestInternalContext context) {
            // The privilege is removed explicitly so the cap on downloaded VOD assets is enforced
            // for this user.
            given(fixtures.currentUserFixtures.currentUser().doesNotHavePrivileges(SpecialPrivilege.INFINITE_VOD_DOWNLOAD));

            StateValue vodAssets = given(fixtures.vodAssetFixtures
                    .aVodAssetList(MAXIMUM_NUMBER_OF_DOWNLOADED_VOD_ASSETS + 1, logger)
                    .withDownloadableRight(true));

            StateValue downloadAssets = given(fixtures.downloadFixtures.aDownloadAssetListFromVodAssetList(vodAssets));

            // The error from the list add is captured for the validator below. The metadata error
            // dialog is closed so it does not block later steps.
            StateValue addToQueueResult = when(fixtures.downloadFixtures
                    .addListToQueue(downloadAssets)
                    .captureMaximumDownloadOnDeviceError()
                    .closeFetchMetaDataErrorDialog());

            then(fixtures.downloadFixtures
                    .theAddToQueueValidator(addToQueueResult)
                    .validThatErrorIs(new AddToQueueError.UserFacingError(FetchMetaDataErrorConstant.TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT)));

        }
    }

    private class AddingToQueueShowsProperDialogWhenTheMaximumOfDownloadedVodAssetsIsReached extends BaseDownloadAndGoVodIntegrationTest
    {
        private static final int MAXIMUM_NUMBER_OF_DOWNLOADED_VOD_ASSETS = 10;
        public AddingToQueueShowsProperDialogWhenTheMaximumOfDownloadedVodAssetsIsReached() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
            isInfiniteDownloadPrivilegeRequired = false;
        }

        @Override
        public String uniqueId() {
            return "a3b1c2a75f4561052c0cf7cfa8de97cd";
        }

        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.currentUserFixtures.currentUser().doesNotHavePrivileges(SpecialPrivilege.INFINITE_VOD_DOWNLOAD));

            StateValue vodAssets = given(fixtures.vodAssetFixtures
                    .aVodAssetList(MAXIMUM_NUMBER_OF_DOWNLOADED_VOD_ASSETS + 1, logger)
                    .withDownloadableRight(true));
            // Only the card is built from the trimmed list. The queued download list is built from
            // the full vodAssets list.
            StateValue trimmedVodAssets = given(fixtures.utilsFixture.removeLastElementFromList(vodAssets));
            StateValue downloadAssets = given(fixtures.downloadFixtures.aDownloadAssetListFromVodAssetList(vodAssets));
            StateValue universalAsset = given(fixtures.universalAssetFixtures
                    .aUniversalAsset()
                    .withVodAsset(trimmedVodAssets));

            StateValue universalAssetCard = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            when(fixtures.downloadFixtures
                    .addListToQueue(downloadAssets)
                    .captureMaximumDownloadOnDeviceError()
                    .cancelFreeUpSpaceToDownloadAssetDialog());

            // The card download is pressed after the cap is reached, so it has to raise the
            // too-many-downloads dialog checked below.
            when(fixtures.cardDecoratorFixtures
                    .theCardDecorator2(universalAssetCard)
                    .executeButton(AutomationId.CARD_BUTTON_DOWNLOAD_START));

            then(fixtures.userInterfaceServiceFixture
                .dialogValidator()
                .dialogWithTitleIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT_DIALOG_TITLE)
                .dialogWithMessageIsShown(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT)
                .dialogHasButtonWithLabel(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DIALOG_CLOSE));

            // Closes the dialog validated above.
            then(fixtures.userInterfaceServiceFixture
                .dialogValidator()
                .closeDialog());
        }
    }
}
