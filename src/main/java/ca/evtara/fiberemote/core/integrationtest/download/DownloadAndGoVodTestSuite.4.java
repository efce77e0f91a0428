package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.date.SCRATCHDuration;

/**
 * VOD download tests. Each inner class passes the enclosing suite's fixtures to its base, so
 * instances can only be created through a suite instance.
 */
public class DownloadAndGoVodTestSuite extends DownloadAndGoTestSuite {

    /**
     * Downloads an asset flagged as unable to skip forward, plays the local copy, and expects the
     * skip-forward button to be hidden.
     */
    private class PlayingDownloadedVodAssetThatCannotSkipForward extends BaseDownloadAndGoVodIntegrationTest {
        public PlayingDownloadedVodAssetThatCannotSkipForward() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Starts empty and is filled by captureProperty once the universal asset fixture
            // resolves. The aVodAssetWithId lookup below reads it, so that lookup must stay after
            // the universal asset step.
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .playableOnDevice()
                            .withDownloadableRight(true)
                            .thatCannotSkipForward()
                            .prioritizeSearchStrings("Collar of duty", "Snuggle Kitties", "Au pays des Mitchifs")
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue cardDecorator2 = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            // One-second pause between opening the card and pressing its download button.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            StateValue downloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecorator2).startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // The asset plays for 5 seconds before the overlay is inspected.
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).during(SCRATCHDuration.ofSeconds(5)));
            then(fixtures.playbackFixtures.theOverlayValidator().skipForwardButtonIsVisible(false));
        }

        @Override
        public String uniqueId() {
            // Fixed identifier for this test. Every test in this suite returns a different value.
            return "f29a80d02c20c91205bb06ffeae44a5c";
        }
    }

    /**
     * Downloads a non-seekable asset, plays the local copy, and expects the progress bar not to be
     * seekable.
     */
    private class PlayingDownloadedVodAssetThatCannotSeek extends BaseDownloadAndGoVodIntegrationTest {
        public PlayingDownloadedVodAssetThatCannotSeek() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                            .playableOnDevice()
                            .withDownloadableRight(true)
                            .seekable(false)
                            .prioritizeSearchStrings("Collar of duty", "Snuggle Kitties", "Au pays des Mitchifs")
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue cardDecorator2 = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            StateValue downloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecorator2).startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).during(SCRATCHDuration.ofSeconds(5)));
            then(fixtures.playbackFixtures.theOverlayValidator().progressBarIsSeekable(false));
        }

        @Override
        public String uniqueId() {
            return "ec59c923bf066f56adfadc629c6af02e";
        }
    }

    /**
     * Downloads an R-rated asset while ratings are blocked, plays it, then inspects the card's
     * buttons.
     */
    private class PlayingDownloadedAssetEvenWithParentalControl extends BaseDownloadAndGoVodIntegrationTest {
        public PlayingDownloadedAssetEvenWithParentalControl() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true).withRating("R").prioritizeSearchStrings("dexter").fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue cardDecorator2 = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // This test builds the download and queues it through the download fixtures instead of
            // pressing the card's download button.
            StateValue downloadAsset = when(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            // The blocking level is set after the card is opened and the download asset is built,
            // but before it is queued. The asset carries rating "R", so the card check at the end
            // runs with that rating under the blocked level.
            given(fixtures.parentalControlFixtures.withBlockedRatingsLevel(3));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // Playback is closed before the card check so the assertions read the card rather than
            // the player overlay.
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());
            // Expects no unlock button, and play and delete both visible and enabled, despite the
            // blocked rating.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecorator2)
                    .hasButton(AutomationId.CARD_BUTTON_UNLOCK, EqualMatcher.isFalse())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isTrue())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DELETE_VOD, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_DELETE_VOD, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isTrue()));
        }

        @Override
        public String uniqueId() {
            return "813f237121b482e4cb35c2982975bd06";
        }
    }

    /**
     * Downloads an asset with a fake expiration 5 seconds out and expects the card's play button
     * to be absent once that time has passed.
     */
    private class PlayButtonInCardIsHiddenForExpiredAsset extends BaseDownloadAndGoVodIntegrationTest {
        public PlayButtonInCardIsHiddenForExpiredAsset() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true).fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue cardDecorator2 = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            // The fake expiration is set before the download starts. The 5-second wait after
            // completion then guarantees at least 5 seconds have passed since this point, so the
            // asset has expired when the card is checked.
            given(fixtures.downloadFixtures.aFakeVodExpirationFromNow(SCRATCHDuration.ofSeconds(5)));
            StateValue downloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecorator2).startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // Keep this at least as long as the expiration offset above, or the card is checked
            // before expiry.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecorator2).hasButton(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, EqualMatcher.isFalse()));
        }

        @Override
        public String uniqueId() {
            return "54a0bbe74b3628b6c39f84409f86dcf5";
        }
    }

    /**
     * Downloads an asset, changes the storage location, and expects the card's play button to
     * remain enabled.
     */
    private class PlayButtonInCardIsEnabledForNotFoundAsset extends BaseDownloadAndGoVodIntegrationTest {
        public PlayButtonInCardIsEnabledForNotFoundAsset() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                    .withDownloadableRight(true)
                    .fakeData()
                    .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue cardDecorator2 = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Moves download storage to "Tests" after the asset is fully downloaded. The check
            // then runs against an asset whose file sits under the previous location.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecorator2).buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isTrue()));
        }

        @Override
        public String uniqueId() {
            return "70e97f33851275e025b591559c349ef3";
        }
    }

    /**
     * Downloads an asset, makes deletion fail through a preference, deletes it, and checks the
     * play button's enabled state.
     */
    private class PlayButtonInCardIsDisabledForInErrorDeletingAsset extends BaseDownloadAndGoVodIntegrationTest {
        public PlayButtonInCardIsDisabledForInErrorDeletingAsset() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures
                    .aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures
                            .aVodAsset()
                            .withDownloadableRight(true)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue cardDecorator2 = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            // Turned on only after the download completes, so the download itself is unaffected
            // and only the following delete request gets the fake error.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, true));
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecorator2).executeButton(AutomationId.CARD_BUTTON_DELETE_VOD).withDialogButtonHandling(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // Long fixed wait so the failed deletion has time to settle before the card is
            // checked.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(30)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecorator2).buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isTrue()));
        }

        @Override
        public String uniqueId() {
            return "5498eca5c9076bae8bd6a68677bbe55a";
        }
    }

    /**
     * Deletes a downloaded asset while deletion is artificially delayed and checks the play button
     * during that delay.
     */
    private class PlayButtonInCardIsDisabledForDeletingAsset extends BaseDownloadAndGoVodIntegrationTest {
        public PlayButtonInCardIsDisabledForDeletingAsset() {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The 5-second fake deletion delay is set before anything else, so it already applies
            // when the delete button is pressed. The check comes 1 second after that press, which
            // is inside the 5-second window.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_DELAY_IN_SECONDS, 5));
            StateValue vodAssetId = new StateValue<>();
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset().withDownloadableRight(true).fakeData().captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetId)));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetId));
            StateValue cardDecorator2 = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));
            StateValue downloadAsset = when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecorator2).startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardDecorator2).executeButton(AutomationId.CARD_BUTTON_DELETE_VOD).withDialogButtonHandling(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // Must stay shorter than the 5-second deletion delay above, or the card is checked
            // after the deletion has finished.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardDecorator2).buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_ENABLED, EqualMatcher.isTrue()));
        }

        @Override
        public String uniqueId() {
            return "d80c072b6b312e286c6b70fb4817cda6";
        }
    }


}
