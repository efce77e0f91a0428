/*
 * Base class for integration tests that start VOD playback from a card decorator's play button and
 * then check the playback-start analytics event. Subclasses get a fake VOD asset from
 * getFakeVodAssetFixture and call playAssetAndExpectId. That method queues three steps in the
 * inherited fixtures block: a GIVEN step for an analytics inspector, a WHEN step that plays and
 * then closes playback, and a THEN step. The THEN step expects exactly one PLAYBACK_START event
 * whose asset id matches the expected state value. Nothing runs when the method is called; the
 * steps execute later, in queue order.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.playback.PlaybackSummary;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.rights.Right;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.Map;

public abstract class BaseCardDecoratorPlaybackIntegrationTest extends BaseIntegrationTest {

    /**
     * Supplied by the subclass; every fixture built in this class comes from this factory, not
     * from the current environment.
     */
    private final FixturesFactory fixtures;

    public BaseCardDecoratorPlaybackIntegrationTest(FixturesFactory fixtures) {
        this.fixtures = fixtures;
    }

    protected VodAssetFixtures.FakeVodAssetFixture getFakeVodAssetFixture() {
        return getFakeVodAssetFixture(false);
    }

    /**
     * Builds a playable English episode (season 1, episode 1) with fake data, no bookmarks and
     * PLAYABLE as its only right; requiresDownload is passed to the downloadable-right setting.
     */
    protected VodAssetFixtures.FakeVodAssetFixture getFakeVodAssetFixture(boolean requiresDownload) {
        return fixtures.vodAssetFixtures.aVodAsset()
                .playableOnDevice()
                .noBookmarks()
                .withDownloadableRight(requiresDownload)
                .fakeData()
                .withSeasonAndEpisodeNumber(1, 1)
                .withLanguage(Language.ENGLISH)
                .withOnlyThoseRights(Right.PLAYABLE);
    }

    /**
     * A zero duration closes playback right after it starts.
     */
    public StateValue<PlaybackSummary> playAssetAndExpectId(StateValue<CardDecorator2> cardDecorator, final StateValue<String> assetIdStateValue, final IntegrationTestInternalContext context) {
        return playAssetAndExpectId(cardDecorator, assetIdStateValue, context, SCRATCHDuration.ofZero());
    }

    public StateValue<PlaybackSummary> playAssetAndExpectId(StateValue<CardDecorator2> cardDecorator, final StateValue<String> assetIdStateValue, final IntegrationTestInternalContext context, SCRATCHDuration duration) {
        // Queued as a GIVEN step ahead of the playback step; the validator below reads the
        // recorded events through this inspector.
        final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

        // Plays from the card decorator's button, waits for the duration, then stops through the
        // close button; the returned summary is a state value that later steps can read.
        final StateValue<PlaybackSummary> playbackSummary = when(fixtures.playbackFixtures.playingFromCardDecoratorButton(cardDecorator)
                .during(duration)
                .stopActivePlaybackByUsingCloseButton());

        then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createStartPlaybackExpectedParameters(assetIdStateValue, context)));

        return playbackSummary;
    }

    /**
     * The expected map has a single entry, so only the asset id parameter is checked, by equality
     * with the value held in assetIdStateValue; the context argument is not read here.
     */
    private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStartPlaybackExpectedParameters(final StateValue<String> assetIdStateValue, final IntegrationTestInternalContext context) {
        final PlaybackAnalyticsEventParamName assetId = PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID;

        return SCRATCHMapBuilder.<AnalyticsEventParamName, AnalyticsParameterMatcher>builder()
                .and(assetId, EqualMatcher.isEqualToStateValue(assetIdStateValue))
                .build();
    }

    public FixturesFactory getFixtures() {
        return fixtures;
    }
}
