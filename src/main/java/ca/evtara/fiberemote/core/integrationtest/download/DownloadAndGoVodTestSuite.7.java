package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardDecoratorFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.rights.Right;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import java.util.List;

import static ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures.BUTTON_PROPERTY_ENABLED;
import static ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures.BUTTON_PROPERTY_VISIBILITY;
import static ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher.isFalse;
import static ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher.isTrue;

/**
 * VOD download-and-go tests. The inner classes are non-static so they can use the suite's
 * fixtures, and each returns its own fixed unique id.
 */
public class DownloadAndGoVodTestSuite extends DownloadAndGoTestSuite
{
    private class DownloadButtonInCardIsEnabledForVodAssetThatIsNotBlockedByParentalControl extends BaseDownloadAndGoVodIntegrationTest
    {
        public DownloadButtonInCardIsEnabledForVodAssetThatIsNotBlockedByParentalControl()
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "bdbc22a4c1d9626fa278fb5fb0a534a4";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            // The asset is rated "R". With this blocked-ratings level, the card should show no
            // unlock button, and the download button should be both visible and enabled.
            given(fixtures.parentalControlFixtures.withBlockedRatingsLevel(0));

            StateValue vodAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true)
                            .withRating("R")
                            .prioritizeSearchStrings("dexter")
                            .fakeData()
                    ));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(vodAssetValue));

            // This gives the card a second to settle before its buttons are validated.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            then(fixtures.cardFixtures.theCardDecoratorValidator(cardValue)
                            .hasButton(AutomationId.CARD_BUTTON_UNLOCK, isFalse())
                            .buttonPropertyMatches(AutomationId.CARD_BUTTON_DOWNLOAD_START,
                                    BUTTON_PROPERTY_VISIBILITY, isTrue()).buttonPropertyMatches(
                            AutomationId.CARD_BUTTON_DOWNLOAD_START, BUTTON_PROPERTY_ENABLED, isTrue()));
        }
    }

    private class DownloadButtonInCardIsEnabledForVodAssetThatRightIsEnabled extends BaseDownloadAndGoVodIntegrationTest
    {
        public DownloadButtonInCardIsEnabledForVodAssetThatRightIsEnabled()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue vodAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true) // downloadable
                            .fakeData()
                    ));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(vodAssetValue));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Only the visibility of the download start button is checked here, not whether it is
            // enabled.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardValue)
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DOWNLOAD_START,
                            BUTTON_PROPERTY_VISIBILITY, isTrue()));
        }

        @Override
        public String uniqueId()
        {
            return "b0173e37b4c6073b86976ec3011539a9";
        }
    }

    private class DownloadButtonInCardIsHiddenForDownloadedAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public DownloadButtonInCardIsHiddenForDownloadedAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // This starts empty and is filled by the capture on the fake VOD asset. The lookup by
            // id further down reads it, so the capture step must stay before that lookup.
            StateValue vodAssetIdValue = new StateValue<>();
            StateValue assetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true) // downloadable
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdValue)
                    ));

            // The download button action needs a VOD asset value rather than the universal asset,
            // so it is rebuilt here from the captured id.
            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdValue));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(assetValue));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            CardDecoratorFixtures.CardDecorator2Fixture cardDecorator = fixtures.cardDecoratorFixtures.theCardDecorator2(cardValue);
            // Pressing the download start button begins a download of the VOD asset. The returned
            // value is what the wait-for-completion step tracks.
            StateValue startDownloadValue = when(cardDecorator.startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAssetValue));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(startDownloadValue));

            // After the download completes, the card should no longer show the download start
            // button at all, not just show it disabled.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardValue)
                            .hasButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, isFalse())
            );
        }

        @Override
        public String uniqueId()
        {
            return "c637fa8df1339b1615051061320cd648";
        }
    }

    private class DownloadAndPlayVodAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public DownloadAndPlayVodAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue vodAssetIdValue = new StateValue<>();

            StateValue universalAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(getFakeVodAssetFixture(true)   // downloadable and playable
                            .withOnlyThoseRights(Right.DOWNLOADABLE, Right.PLAYABLE)
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdValue)
                    )
                    .withVodAsset(getFakeVodAssetFixture()));

            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdValue));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetValue));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));


            StateValue startDownloadDownloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardValue)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAssetValue));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(startDownloadDownloadAsset));

            // Playback has up to 10 seconds to report the expected asset id.
            playAssetAndExpectId(cardValue, vodAssetIdValue, internalContext, SCRATCHDuration.ofSeconds(10));
        }

        @Override
        public List<IntegrationTestGroup> groups()
        {
            // Only this test in the suite overrides the groups, putting it in both the stable and
            // smoke groups.
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        public String uniqueId()
        {
            return "78946a5a4d7118c93c1fe1d609ed389e";
        }
    }

    private class DeleteButtonInCardIsDisabledForDeletingAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public DeleteButtonInCardIsDisabledForDeletingAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            // The delay is used to ensure we are able to intercept the following step and verify the DELETING state
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_DELAY_IN_SECONDS, 5));

            StateValue vodAssetIdValue = new StateValue<>();
            StateValue universalAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true) // downloadable
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdValue)));

            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdValue));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetValue));

            // The download is created and queued directly rather than through the card's download
            // button. The card is already open, so it shows whatever state the download reaches.
            StateValue downloadAssetValue = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAssetValue));

            when(fixtures.downloadFixtures.addToQueue(downloadAssetValue, false));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAssetValue));


            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardValue)
                    .executeButton(AutomationId.CARD_BUTTON_DELETE_VOD));
            // This confirms the deletion in the dialog that the delete button opens. Without this
            // step no deletion starts.
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // The 2-second wait falls inside the 5-second fake deletion delay set above, so the
            // asset should still be deleting when the button is checked. If the wait grows past
            // that delay, or the delay shrinks below it, the deletion may finish first and this
            // check no longer tests the deleting state.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(2)));

            then(fixtures.cardFixtures.theCardDecoratorValidator(cardValue)
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DELETE_VOD,
                            CardFixtures.BUTTON_PROPERTY_ENABLED, isFalse()));
        }

        @Override
        public String uniqueId()
        {
            return "af49136ae5cc713015db3a98200ce91e";
        }
    }

    private class DeleteButtonInCardIsEnabledForInErrorDeletingAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public DeleteButtonInCardIsEnabledForInErrorDeletingAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue vodAssetIdValue = new StateValue<>();
            StateValue universalAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true) // downloadable
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdValue)));

            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdValue));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetValue));

            StateValue downloadAssetValue = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAssetValue));

            when(fixtures.downloadFixtures.addToQueue(downloadAssetValue));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAssetValue));

            // The fake deletion error is turned on only after the download has completed, so the
            // download succeeds and only the later deletion fails. Moving this step earlier
            // changes what the test covers.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, true));

            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardValue)
                    .executeButton(AutomationId.CARD_BUTTON_DELETE_VOD));

            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // The long wait gives the failing deletion time to end before the delete button is
            // expected to be enabled again.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(20)));

            then(fixtures.cardFixtures.theCardDecoratorValidator(cardValue).buttonPropertyMatches(AutomationId.CARD_BUTTON_DELETE_VOD,
                    CardFixtures.BUTTON_PROPERTY_ENABLED, isTrue()));
        }

        @Override
        public String uniqueId()
        {
            return "d3d4434e76c85f8ea77245d53c236dcd";
        }
    }

    private class DeleteButtonInCardIsEnabledForNotFoundAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public DeleteButtonInCardIsEnabledForNotFoundAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue vodAssetIdValue = new StateValue<>();
            StateValue universalAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true) // downloadable
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdValue)));

            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdValue));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetValue));

            StateValue downloadAssetValue = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAssetValue));

            when(fixtures.downloadFixtures.addToQueue(downloadAssetValue));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAssetValue));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Changing the storage location leaves the downloaded asset not found
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));

            // A short pause lets the card react to the storage change before the delete button is
            // checked.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardValue).buttonPropertyMatches(AutomationId.CARD_BUTTON_DELETE_VOD,
                    CardFixtures.BUTTON_PROPERTY_ENABLED, isTrue()));
        }

        @Override
        public String uniqueId()
        {
            return "a2d9b76cd3eaa952415efa9d081337b5";
        }


    }

    private class DeleteButtonActionInCardForDownloadedVodAsset extends BaseDownloadAndGoVodIntegrationTest
    {
        public DeleteButtonActionInCardForDownloadedVodAsset()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue vodAssetIdValue = new StateValue<>();
            StateValue universalAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true) // downloadable
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdValue)));

            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdValue));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetValue));

            StateValue downloadAssetValue = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAssetValue));
            when(fixtures.downloadFixtures.addToQueue(downloadAssetValue));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAssetValue));

            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardValue)
                    .executeButton(AutomationId.CARD_BUTTON_DELETE_VOD));

            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));

            // After the confirmation, the downloaded asset is expected to be gone from the
            // downloads.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAssetValue).validThatAssetIsNotInDownloads());
        }

        @Override
        public String uniqueId()
        {
            return "03dcbb06cf291845d064dc1c4e508ed7";
        }
    }

    private class DeleteButtonActionInCardForDownloadedVodAssetDialogCanBeCanceled extends BaseDownloadAndGoVodIntegrationTest
    {
        public DeleteButtonActionInCardForDownloadedVodAssetDialogCanBeCanceled()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            StateValue vodAssetIdValue = new StateValue<>();
            StateValue universalAssetValue = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(true) // downloadable
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdValue)));

            StateValue vodAssetValue = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdValue));

            StateValue cardValue = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetValue));

            StateValue downloadAssetValue = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAssetValue));
            when(fixtures.downloadFixtures.addToQueue(downloadAssetValue));

            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAssetValue));

            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardValue)
                    .executeButton(AutomationId.CARD_BUTTON_DELETE_VOD));

            // Cancelling the dialog should leave the download untouched, so its status must still
            // be DOWNLOADED.
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.CANCEL));

            then(fixtures.downloadFixtures.theDownloadValidator(downloadAssetValue)
                    .validThatStatusIs(DownloadAsset.DownloadStatus.DOWNLOADED));
        }

        @Override
        public String uniqueId()
        {
            return "95727875d6bfc89641d0cde21334d6c8";
        }
    }
}
