package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadsVideoQuality;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.impl.ApplicationSetting;
import ca.evtara.fiberemote.core.utils.Range;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.rights.Right;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import java.util.List;

/**
 * Download-and-go VOD integration tests. Inner classes are non-static so each test shares this
 * suite's fixtures, which every constructor hands to the base class.
 */
public class DownloadAndGoVodTestSuite extends DownloadAndGoTestSuite
{
    private class PlayingDownloadedVodAssetWithoutTrickPlays extends BaseDownloadAndGoVodIntegrationTest
    {
        /**
         * Each test in this suite returns a different constant here, so copying a test must come
         * with a new value.
         */
        @Override
        public String uniqueId()
        {
            return "8747d8bbb38e51c72bc43fd1af333e9a";
        }

        public PlayingDownloadedVodAssetWithoutTrickPlays()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        /**
         * Builds a VOD asset with only DOWNLOADABLE and PLAYABLE rights, downloads it, plays it
         * and expects no play/pause, no skip-forward and a non-seekable progress bar.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext)
        {
            // Stays empty until the asset fixture below captures the generated VOD asset id into
            // it, so it must be declared before that fixture and read only after it.
            final StateValue vodAssetIdStateValue = new StateValue<>();
            final StateValue assetData = given(DownloadAndGoVodTestSuite.this.fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .withOnlyThoseRights(Right.DOWNLOADABLE, Right.PLAYABLE)
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdStateValue)));
            // Resolves the asset through the captured id, so the button press below acts on the
            // same VOD asset embedded in the universal asset.
            final StateValue vodAsset = given(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdStateValue));

            final StateValue cardData = when(DownloadAndGoVodTestSuite.this.fixtures.routerFixtures.navigateToUniversalAssetCard(assetData));

            // One-second pause after opening the card, before the download button is pressed.
            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final StateValue downloadAndGo = when(DownloadAndGoVodTestSuite.this.fixtures.cardDecoratorFixtures.theCardDecorator2(cardData)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));

            // Playback starts only after the download finishes, so it uses the downloaded copy.
            when(DownloadAndGoVodTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAndGo));

            // This playback is not closed before the overlay is validated, unlike the quality
            // tests.
            when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .during(SCRATCHDuration.ofSeconds(5)));

            then(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.theOverlayValidator()
                    .playPauseButtonIsVisible(false)
                    .skipForwardButtonIsVisible(false)
                    .progressBarIsSeekable(false));
        }
    }
    
    /**
     * The iOS and Android quality tests use different validators. iOS checks a maximum bitrate
     * tied to Feature.DOWNLOAD_AND_GO_VOD, and Android checks the bitrate against the setting
     * alone.
     */
    private class PlayingDownloadedVodAssetUsingLowDownloadQualitySettingOnIos extends BaseDownloadAndGoVodIntegrationTest
    {
        /**
         * Limits this test to iOS devices.
         */
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(new MobilePlatform[]{MobilePlatform.IOS});
        }

        public PlayingDownloadedVodAssetUsingLowDownloadQualitySettingOnIos()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext)
        {
            // The quality preference is set first, before the download is started, so the download
            // runs under LOW.
            given(DownloadAndGoVodTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.LOW));
            final StateValue vodAssetIdStateValue = new StateValue<>();
            final StateValue assetData = given(DownloadAndGoVodTestSuite.this.fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdStateValue)));
            final StateValue vodAsset = given(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdStateValue));

            final StateValue cardData = when(DownloadAndGoVodTestSuite.this.fixtures.routerFixtures.navigateToUniversalAssetCard(assetData));

            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final StateValue downloadAndGo = when(DownloadAndGoVodTestSuite.this.fixtures.cardDecoratorFixtures.theCardDecorator2(cardData)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));

            when(DownloadAndGoVodTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAndGo));

            // The playback state is taken after five seconds of play and closing the player. The
            // bitrate check runs on that closed session.
            final StateValue playback = when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            // Same checks as the HIGH iOS test, with LOW as the expected setting.
            then(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .maxBitrateMatchesDownloadVideoQualitySetting(DownloadsVideoQuality.LOW, Feature.DOWNLOAD_AND_GO_VOD));
        }

        @Override
        public String uniqueId()
        {
            return "155c8ec971a865266a9e99a4f8138843";
        }
    }

    /**
     * Android variant of the LOW-quality test, using the plain bitrate check rather than the
     * maximum-bitrate one.
     */
    private class PlayingDownloadedVodAssetUsingLowDownloadQualitySettingOnAndroid extends BaseDownloadAndGoVodIntegrationTest
    {
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(new MobilePlatform[]{MobilePlatform.ANDROID});
        }

        public PlayingDownloadedVodAssetUsingLowDownloadQualitySettingOnAndroid()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext)
        {
            given(DownloadAndGoVodTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.LOW));
            final StateValue vodAssetIdStateValue = new StateValue<>();
            final StateValue assetData = given(DownloadAndGoVodTestSuite.this.fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdStateValue)));
            final StateValue vodAsset = given(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdStateValue));

            final StateValue cardData = when(DownloadAndGoVodTestSuite.this.fixtures.routerFixtures.navigateToUniversalAssetCard(assetData));

            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final StateValue downloadAndGo = when(DownloadAndGoVodTestSuite.this.fixtures.cardDecoratorFixtures.theCardDecorator2(cardData)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));

            when(DownloadAndGoVodTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAndGo));

            final StateValue playback = when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            // Compares the played bitrate with the LOW setting applied before the download.
            then(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .bitrateMatchesDownloadVideoQualitySetting(DownloadsVideoQuality.LOW));
        }

        @Override
        public String uniqueId()
        {
            return "d2bca484fb98233926fa943cbffcc732";
        }
    }

    /**
     * HIGH-quality variant for iOS. Apart from the preference value, the steps match the LOW iOS
     * test.
     */
    private class PlayingDownloadedVodAssetUsingHighDownloadQualitySettingOnIos extends BaseDownloadAndGoVodIntegrationTest
    {
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(new MobilePlatform[]{MobilePlatform.IOS});
        }

        public PlayingDownloadedVodAssetUsingHighDownloadQualitySettingOnIos()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext)
        {
            // Sets HIGH before any asset or download exists, so the validator below expects HIGH.
            given(DownloadAndGoVodTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.HIGH));
            final StateValue vodAssetIdStateValue = new StateValue<>();
            final StateValue assetData = given(DownloadAndGoVodTestSuite.this.fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdStateValue)));
            final StateValue vodAsset = given(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdStateValue));

            final StateValue cardData = when(DownloadAndGoVodTestSuite.this.fixtures.routerFixtures.navigateToUniversalAssetCard(assetData));

            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final StateValue downloadAndGo = when(DownloadAndGoVodTestSuite.this.fixtures.cardDecoratorFixtures.theCardDecorator2(cardData)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));

            when(DownloadAndGoVodTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAndGo));

            final StateValue playback = when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            then(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .maxBitrateMatchesDownloadVideoQualitySetting(DownloadsVideoQuality.HIGH, Feature.DOWNLOAD_AND_GO_VOD));
        }

        @Override
        public String uniqueId()
        {
            return "1e084cb433b310679ff77dec3dd1e7bb";
        }
    }

    /**
     * HIGH-quality variant for Android, checked with the plain bitrate validator.
     */
    private class PlayingDownloadedVodAssetUsingHighDownloadQualitySettingOnAndroid extends BaseDownloadAndGoVodIntegrationTest
    {
        @Override
        protected List<MobilePlatform> requiredMobilePlatforms()
        {
            return TiCollectionsUtils.listOf(new MobilePlatform[]{MobilePlatform.ANDROID});
        }

        public PlayingDownloadedVodAssetUsingHighDownloadQualitySettingOnAndroid()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext)
        {
            given(DownloadAndGoVodTestSuite.this.fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY, DownloadsVideoQuality.HIGH));
            final StateValue vodAssetIdStateValue = new StateValue<>();
            final StateValue assetData = given(DownloadAndGoVodTestSuite.this.fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdStateValue)));
            final StateValue vodAsset = given(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdStateValue));

            final StateValue cardData = when(DownloadAndGoVodTestSuite.this.fixtures.routerFixtures.navigateToUniversalAssetCard(assetData));

            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final StateValue downloadAndGo = when(DownloadAndGoVodTestSuite.this.fixtures.cardDecoratorFixtures.theCardDecorator2(cardData)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));

            when(DownloadAndGoVodTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAndGo));

            final StateValue playback = when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());

            // Compares the played bitrate with the HIGH setting applied before the download.
            then(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .bitrateMatchesDownloadVideoQualitySetting(DownloadsVideoQuality.HIGH));
        }

        @Override
        public String uniqueId()
        {
            return "a3918f0da2fcb78b6f1cbc0230f6f923";
        }
    }


    /**
     * Checks that the closed-captioning setting carries over to playback of a downloaded asset.
     */
    private class PlayingDownloadedVodAssetUsingClosedCaption extends BaseDownloadAndGoVodIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "8f162a958c942c0cef29183d2790a715";
        }

        public PlayingDownloadedVodAssetUsingClosedCaption()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext)
        {
            // Enabled before the download and playback, so the player sees closed captioning as
            // already on when it opens.
            given(DownloadAndGoVodTestSuite.this.fixtures.accessibilityFixtures.enableAccessibilitySetting(ApplicationSetting.CLOSED_CAPTIONING));
            final StateValue vodAssetIdStateValue = new StateValue<>();
            final StateValue assetData = given(DownloadAndGoVodTestSuite.this.fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAsset()
                            .withDownloadableRight(Boolean.TRUE)
                            .fakeData()
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdStateValue)));
            final StateValue vodAsset = given(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdStateValue));

            final StateValue cardData = when(DownloadAndGoVodTestSuite.this.fixtures.routerFixtures.navigateToUniversalAssetCard(assetData));

            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final StateValue downloadAndGo = when(DownloadAndGoVodTestSuite.this.fixtures.cardDecoratorFixtures.theCardDecorator2(cardData)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));

            when(DownloadAndGoVodTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAndGo));

            // Not closed before validation. The recorded values come from five seconds of play.
            final StateValue playback = when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .during(SCRATCHDuration.ofSeconds(5)));

            // Each expected list has exactly one entry, TRUE for the player and CC_ON for the
            // button image.
            then(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .playerClosedCaptionsEnabledValuesAre(TiCollectionsUtils.listOf(new Boolean[]{Boolean.TRUE}))
                    .closedCaptionsButtonImageValuesAre(TiCollectionsUtils.listOf(new MetaButtonEx.Image[]{MetaButtonEx.Image.MEDIA_PLAYER_CC_ON})));
        }
    }

    /**
     * Checks that a replay of a downloaded asset resumes from the position reached in the previous
     * session.
     */
    private class PlayingDownloadedVodAssetUseLocalBookmark extends BaseDownloadAndGoVodIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            return "f37da9adda73586bc11ad516bbdaf4d0";
        }

        public PlayingDownloadedVodAssetUseLocalBookmark()
        {
            super(DownloadAndGoVodTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext integrationTestInternalContext)
        {
            final StateValue vodAssetIdStateValue = new StateValue<>();
            // Two VOD assets are attached, but only the first one captures its id. That first
            // asset is the one downloaded and replayed, and the second is never downloaded.
            final StateValue universalAsset = given(DownloadAndGoVodTestSuite.this.fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(getFakeVodAssetFixture(true)
                        .withOnlyThoseRights(Right.DOWNLOADABLE, Right.PLAYABLE)
                        .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, vodAssetIdStateValue))
                    .withVodAsset(getFakeVodAssetFixture()));
            final StateValue vodAsset = given(DownloadAndGoVodTestSuite.this.fixtures.vodAssetFixtures.aVodAssetWithId(vodAssetIdStateValue));

            final StateValue cardData = when(DownloadAndGoVodTestSuite.this.fixtures.routerFixtures.navigateToUniversalAssetCard(universalAsset));

            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            final StateValue downloadAndGo = when(DownloadAndGoVodTestSuite.this.fixtures.cardDecoratorFixtures.theCardDecorator2(cardData)
                    .startVodAssetDownloadWithButton(AutomationId.CARD_BUTTON_DOWNLOAD_START, vodAsset));

            when(DownloadAndGoVodTestSuite.this.fixtures.downloadFixtures.waitingDownloadToComplete(downloadAndGo));

            // The first session seeks to 10 seconds and closes right away. The resume point comes
            // from this seek.
            when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .seekUsingProgressBar(SCRATCHDuration.ofSeconds(10))
                    .stopActivePlaybackByUsingCloseButton());

            // One-second pause between closing the first session and opening the second.
            when(DownloadAndGoVodTestSuite.this.fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Second session on the same download. Two seconds of play is enough to record its
            // first position.
            final StateValue playback = when(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAndGo)
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopActivePlaybackByUsingCloseButton());

            // Allows one second either side of the 10-second seek. A first position of 9 to 11
            // passes, while a start near 0 fails.
            then(DownloadAndGoVodTestSuite.this.fixtures.playbackFixtures.thePlaybackValidator(playback)
                    .firstPositionIsInRange(Range.range(9, 11)));
        }
    }
}
