/*
 * Groups six tests on the EPG channel list, each built from filteredEpgChannelFixture. Every test
 * first fetches the full channel list as a StateValue and then hands it to channelListValidator.
 * Most tests narrow the list with filterFor before asserting empty or non-empty. Individual tests
 * override requiredCorePlatforms, requiredFeatures or groups to declare the platforms, features or
 * groups they belong to, while the others use the base-class defaults.
 */
package ca.evtara.fiberemote.core.integrationtest.epg;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

public class EpgChannelsIntegrationTestSuite extends BaseIntegrationTestSuite {

    /**
     * Channel identifier that AddChannelToFavorites looks for among the favorites.
     */
    private static final String CHANNEL_ID = "COMDY";

    public EpgChannelsIntegrationTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService) {
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Tests are listed in this order, which differs from the order of the class declarations
        // below.
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(
                new ChannelListIsNotEmpty(),
                new ChannelLocalCacheEqualsCurrentChannelList(),
                new AtLeastOneChannelIsRecordable(),
                new ChannelListIsInUhdWhenUhdFilterIsApplied(),
                new AddChannelToFavorites(),
                new ChannelListIsEmptyWhenNoFavorites()
        );
    }

    /**
     * Declares only the MOBILE and TV core platforms as required.
     */
    private class ChannelLocalCacheEqualsCurrentChannelList extends BaseIntegrationTest {

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE, CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            // The live list is fetched first and the cached list is loaded second, so the cache is
            // read after a fresh fetch.
            StateValue channelListA = when(fixtures.filteredEpgChannelFixture.getAllChannelList());
            StateValue channelListB = when(fixtures.filteredEpgChannelFixture.loadingChannelListFromCache());

            // Passes when the freshly fetched list equals the list read back from the local cache.
            then(fixtures.filteredEpgChannelFixture.channelListValidator(channelListA).equalsTo(channelListB));
        }

        @Override
        public String uniqueId() {
            return "eeb39031e897f7e2f521fb96e434399b";
        }
    }

    private class ChannelListIsNotEmpty extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            // This is the only test in the suite that overrides groups, tagging itself as both
            // STABLE and SMOKE.
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            StateValue channelList = when(fixtures.filteredEpgChannelFixture.getAllChannelList());
            // Fails only if the full, unfiltered channel list has no entries.
            then(fixtures.filteredEpgChannelFixture.channelListValidator(channelList).isNotEmpty());
        }

        @Override
        public String uniqueId() {
            return "191dd54f7e867a0182ade724c4f52bd0";
        }
    }

    private class ChannelListIsInUhdWhenUhdFilterIsApplied extends BaseIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            // Declares the LIVE_4K feature as required.
            return TiCollectionsUtils.listOf(Feature.LIVE_4K);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            StateValue channelList = when(fixtures.filteredEpgChannelFixture.getAllChannelList());
            // Keeps only channels with the UHD format, then checks the remaining channels against
            // the UHD format.
            then(fixtures.filteredEpgChannelFixture.channelListValidator(channelList)
                    .filterFor(fixtures.filteredEpgChannelFixture.withChannelFormats(EpgChannelFormat.UHD))
                    .withFormats(EpgChannelFormat.UHD));
        }

        @Override
        public String uniqueId() {
            return "6fbd3e1d81112142a6d620f941f1f7b3";
        }
    }

    private class ChannelListIsEmptyWhenNoFavorites extends BaseIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            // Declares the same SAVED_CHANNEL_FAVORITES requirement as AddChannelToFavorites.
            return TiCollectionsUtils.listOf(Feature.SAVED_CHANNEL_FAVORITES);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            StateValue channelList = when(fixtures.filteredEpgChannelFixture.getAllChannelList());
            // Applies the withNoFavorites filter and expects it to leave nothing.
            then(fixtures.filteredEpgChannelFixture.channelListValidator(channelList)
                    .filterFor(fixtures.filteredEpgChannelFixture.withNoFavorites())
                    .isEmpty());
        }

        @Override
        public String uniqueId() {
            return "a610e63638bd92b1d19e713f44b8adba";
        }
    }

    private class AtLeastOneChannelIsRecordable extends BaseIntegrationTest {

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            // Unlike the feature overrides in the other tests, RECORDINGS is set up as a given
            // step on the current user.
            given(fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.RECORDINGS));

            StateValue channelList = when(fixtures.filteredEpgChannelFixture.getAllChannelList());
            // Passes when at least one channel remains after the recordable filter.
            then(fixtures.filteredEpgChannelFixture.channelListValidator(channelList)
                    .filterFor(fixtures.filteredEpgChannelFixture.isChannelRecordable())
                    .isNotEmpty());
        }

        @Override
        public String uniqueId() {
            return "d94200d84b1981d9b1419bf63b1422df";
        }
    }

    /**
     * Filters the list for CHANNEL_ID as a favorite and expects a match. The test has no step of
     * its own that adds the favorite.
     */
    private class AddChannelToFavorites extends BaseIntegrationTest {

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.SAVED_CHANNEL_FAVORITES);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext) {
            StateValue channelList = when(fixtures.filteredEpgChannelFixture.getAllChannelList());
            then(fixtures.filteredEpgChannelFixture.channelListValidator(channelList)
                    .filterFor(fixtures.filteredEpgChannelFixture.withChannelFavorite(CHANNEL_ID))
                    .isNotEmpty());
        }

        @Override
        public String uniqueId() {
            return "478f153815895685b512a743aee96e43";
        }
    }

}
