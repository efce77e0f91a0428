/*
 * Groups six TV integration tests that turn on guide channel filters from the settings screen and
 * then check the guide's filtered channel list. createAllTests builds one new instance of each
 * inner test class. In every setupSteps, saveCurrentGuideFilters is given first. Each test then
 * opens Settings, finds the Guide Filters row under My Preferences and executes it to get the
 * filters controller. For each chosen option it locates the row, checks that the row is unchecked,
 * executes it and checks that it is now checked. It then moves to the Guide, waits, and validates
 * the filtered list. The StateValue returned by each when carries a step's result into later
 * steps, so a row must be looked up before it can be validated or executed.
 */
package ca.evtara.fiberemote.core.integrationtest.epg;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.filters.channel.EpgChannelGenreFilter;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.settings.SettingsFixtures;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvGuideFiltersSettingsController;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

/**
 * Suite container whose only override is createAllTests; the constructor just passes its two
 * arguments to the base suite.
 */
public class EpgGuideFiltersTestSuite extends BaseIntegrationTestSuite
{
    /**
     * Hands both arguments straight to BaseIntegrationTestSuite; this class declares no fields of
     * its own.
     */
    public EpgGuideFiltersTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService)
    {
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Builds new test objects on every call, in a fixed order. Each of the six is a non-static
        // inner class, so each instance is bound to this suite object.
        return TiCollectionsUtils.listOf(
                new FavouritesGuideFilter(),
                new UhdGuideFilter(),
                new CombineLanguageAndGenreFilters(),
                new CombineTwoGenreFilters(),
                new CombineTwoQualityFilters(),
                new CombinationOfTooManyFiltersCausesEmptyEpg());
    }

    /**
     * Checks that turning on the Favourite Channels filter leaves at least one channel in the
     * guide. It is the only test that first requires a favourite channel to exist, and the
     * isNotEmpty check at the end depends on that given.
     */
    private class FavouritesGuideFilter extends BaseIntegrationTest
    {
        @Override
        public String uniqueId()
        {
            // Constant id, the same on every call; each of the six tests returns a different
            // value.
            return "858d7d2eaf7d856fbcf6851c1642ea8d";
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            // Lists DEFAULT_FILTERS as the required feature, in addition to the TV platform below.
            return TiCollectionsUtils.listOf(Feature.DEFAULT_FILTERS);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            // Limits this test to the TV core platform; every test in the suite returns the same
            // single-item list here.
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Comes before the guide filters are saved or changed, so the favourite channel is in
            // place before the favourites filter is turned on.
            given(fixtures.favoriteFixtures.withAtLeastAFavoriteChannel());

            // 1. Navigate to Setting menu at section Setting -> My preference -> Guide Filters
            given(fixtures.epgChannelListFiltersFixtures.saveCurrentGuideFilters());
            // The StateValue from navigation is the starting point for the next lookup, because
            // aTvSetting searches from it, so navigation must run first.
            StateValue tvSettingsNavigated = when(fixtures.routerFixtures.navigateToSetting());

            // Finds the Guide Filters row by the group and title strings from
            // CoreLocalizedStrings, the same source that the title check below uses.
            final StateValue tvSettingsGuideFiltersTitle = when(fixtures.settingFixture.aTvSetting(tvSettingsNavigated)
                                                                                       .withSettingsGroup(CoreLocalizedStrings.SETTINGS_MY_PREFERENCES_TITLE.get())
                                                                                       .withSettingTitle(CoreLocalizedStrings.SETTINGS_GUIDE_FILTERS_TITLE.get()));
            // Executing the row opens its controller, and setExpectedControllerType makes this
            // step expect a TvGuideFiltersSettingsController. The resulting StateValue is the
            // parent for every option lookup that follows.
            final StateValue tvSettingsGuideFilterController = when(fixtures.settingFixture.execute(tvSettingsGuideFiltersTitle)
                                                                                          .setExpectedControllerType(TvGuideFiltersSettingsController.class));

            // Confirms the opened screen by its title and GUIDE_FILTERS artwork before any option
            // is touched.
            then(fixtures.settingFixture.aSettingsControllerValidator(tvSettingsGuideFilterController)
                                        .withTitle(CoreLocalizedStrings.SETTINGS_GUIDE_FILTERS_TITLE.get())
                                        .withArtwork(TvSettingsController.Artwork.GUIDE_FILTERS));


            // 2. Select the Favourite Channels filter
            final StateValue favoritesSetting = when(fixtures.settingFixture.aTvSettingWithOptional(tvSettingsGuideFilterController)
                                                                            .withSettingsGroup(CoreLocalizedStrings.EPG_FILTER_PERSONALIZE_SECTION_TITLE.get())
                                                                            .withSettingTitle(CoreLocalizedStrings.EPG_FILTER_FAVORITES.get()));
            // Precondition check: the option must start unchecked, so a device where Favourites is
            // already on fails here rather than at the checked assertion after execute.
            then(fixtures.settingFixture.aTvSettingValidator(favoritesSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_UNCHECKED));

            // Fixed one-second pause before executing the option; the steps rely on elapsed time,
            // not a readiness signal, before each toggle.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Acts on the same favoritesSetting handle found above, and the next line checks that
            // this same handle now shows CHECKMARK_CHECKED.
            when(fixtures.settingFixture.execute(favoritesSetting));
            // Together with the unchecked check two steps earlier, this pins down that execute
            // moved the option from unchecked to checked.
            then(fixtures.settingFixture.aTvSettingValidator(favoritesSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_CHECKED));


            // 3. Navigate to the Guide
            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.GUIDE));


            // 4. Wait for Guide to load
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));


            // 5. Validate Channels under Favourites filter show in EPG
            final StateValue filteredChannelList = when(fixtures.filteredEpgChannelFixture.getFilteredChannelList());
            // Only non-emptiness is asserted, so any non-empty filtered list passes without its
            // channels being checked against the favourites.
            then(fixtures.filteredEpgChannelFixture.channelListValidator(filteredChannelList).isNotEmpty());
        }
    }

    /**
     * Turns on the UHD quality filter and expects the filtered guide list to pass the validator
     * for the UHD format.
     */
    private class UhdGuideFilter extends BaseIntegrationTest
    {
        @Override
        protected List<Feature> requiredFeatures()
        {
            // LIVE_4K and QUALITY_FILTERING are the features this test declares, alongside the TV
            // platform below.
            return TiCollectionsUtils.listOf(Feature.LIVE_4K, Feature.QUALITY_FILTERING);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        public String uniqueId()
        {
            return "5cc06819997fbdff438a8b306c59c8b3";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // 1. Navigate to Setting menu at section Setting -> My preference -> Guide Filters
            given(fixtures.epgChannelListFiltersFixtures.saveCurrentGuideFilters());
            // Same opening chain as the favourites test, but without the favourite-channel
            // precondition.
            StateValue tvSettingsNavigated = when(fixtures.routerFixtures.navigateToSetting());

            final StateValue tvSettingsGuideFiltersTitle = when(fixtures.settingFixture.aTvSetting(tvSettingsNavigated)
                                                                                       .withSettingsGroup(CoreLocalizedStrings.SETTINGS_MY_PREFERENCES_TITLE.get())
                                                                                       .withSettingTitle(CoreLocalizedStrings.SETTINGS_GUIDE_FILTERS_TITLE.get()));
            final StateValue tvSettingsGuideFilterController = when(fixtures.settingFixture.execute(tvSettingsGuideFiltersTitle)
                                                                                          .setExpectedControllerType(TvGuideFiltersSettingsController.class));

            then(fixtures.settingFixture.aSettingsControllerValidator(tvSettingsGuideFilterController)
                                        .withTitle(CoreLocalizedStrings.SETTINGS_GUIDE_FILTERS_TITLE.get())
                                        .withArtwork(TvSettingsController.Artwork.GUIDE_FILTERS));


            // 2. Select the UHD quality filter
            final StateValue uhdSetting = when(fixtures.settingFixture.aTvSettingWithOptional(tvSettingsGuideFilterController)
                                                                      .withSettingsGroup(CoreLocalizedStrings.EPG_FILTER_QUALITY_SECTION_TITLE.get())
                                                                      .withSettingTitle(CoreLocalizedStrings.EPG_FILTER_UHD.get()));
            // Same unchecked-before, checked-after pair as in the favourites test; here the UHD
            // row is found in the quality section group.
            then(fixtures.settingFixture.aTvSettingValidator(uhdSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_UNCHECKED));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.settingFixture.execute(uhdSetting));
            then(fixtures.settingFixture.aTvSettingValidator(uhdSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_CHECKED));


            // 3. Navigate to the Guide
            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.GUIDE));


            // 4. Wait for Guide to load
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));


            // 5. Validate UHD Channels show in EPG
            final StateValue filteredChannelList = when(fixtures.filteredEpgChannelFixture.getFilteredChannelList());
            // withFormats(UHD) is the only expectation; unlike the favourites test, there is no
            // isNotEmpty call on this list.
            then(fixtures.filteredEpgChannelFixture.channelListValidator(filteredChannelList)
                                                   .withFormats(EpgChannelFormat.UHD));
        }
    }

    /**
     * Combines one language option (French) and one genre option (Audio), taken from two different
     * setting groups, and expects the list to validate against both. Unlike the first two tests,
     * it has no requiredFeatures override.
     */
    private class CombineLanguageAndGenreFilters extends BaseIntegrationTest
    {
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        public String uniqueId()
        {
            return "e721234b03068af9a38ed5d7d0df6c00";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // 1. Navigate to Setting menu at section Setting -> My preference -> Guide Filters
            given(fixtures.epgChannelListFiltersFixtures.saveCurrentGuideFilters());
            StateValue tvSettingsNavigated = when(fixtures.routerFixtures.navigateToSetting());

            final StateValue tvSettingsGuideFiltersTitle = when(fixtures.settingFixture.aTvSetting(tvSettingsNavigated)
                                                                                       .withSettingsGroup(CoreLocalizedStrings.SETTINGS_MY_PREFERENCES_TITLE.get())
                                                                                       .withSettingTitle(CoreLocalizedStrings.SETTINGS_GUIDE_FILTERS_TITLE.get()));
            final StateValue tvSettingsGuideFilterController = when(fixtures.settingFixture.execute(tvSettingsGuideFiltersTitle)
                                                                                          .setExpectedControllerType(TvGuideFiltersSettingsController.class));

            then(fixtures.settingFixture.aSettingsControllerValidator(tvSettingsGuideFilterController)
                                        .withTitle(CoreLocalizedStrings.SETTINGS_GUIDE_FILTERS_TITLE.get())
                                        .withArtwork(TvSettingsController.Artwork.GUIDE_FILTERS));


            // 2. Select the French language filter
            final StateValue frenchSetting = when(fixtures.settingFixture.aTvSettingWithOptional(tvSettingsGuideFilterController)
                                                                         .withSettingsGroup(CoreLocalizedStrings.EPG_FILTER_LANGUAGE_SECTION_TITLE.get())
                                                                         .withSettingTitle(CoreLocalizedStrings.EPG_FILTER_FRENCH.get()));
            // The French row is looked up under the language section group of the same controller
            // StateValue that the Audio lookup uses next.
            then(fixtures.settingFixture.aTvSettingValidator(frenchSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_UNCHECKED));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.settingFixture.execute(frenchSetting));
            then(fixtures.settingFixture.aTvSettingValidator(frenchSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_CHECKED));

            // Extra one-second pause between finishing the French toggle and looking up the Audio
            // row. The same pause separates consecutive toggles in every multi-filter test.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // 3. Select the Audio genre filter
            final StateValue audioSetting = when(fixtures.settingFixture.aTvSettingWithOptional(tvSettingsGuideFilterController)
                                                                        .withSettingsGroup(CoreLocalizedStrings.EPG_FILTER_GENRE_SECTION_TITLE.get())
                                                                        .withSettingTitle(CoreLocalizedStrings.EPG_FILTER_GENRE_AUDIO.get()));
            // Audio is looked up here with EPG_FILTER_GENRE_AUDIO in the genre group, a different
            // localized string from the EPG_FILTER_AUDIO quality row used in
            // CombineTwoQualityFilters.
            then(fixtures.settingFixture.aTvSettingValidator(audioSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_UNCHECKED));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.settingFixture.execute(audioSetting));
            then(fixtures.settingFixture.aTvSettingValidator(audioSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_CHECKED));

            // 4. Navigate to the Guide
            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.GUIDE));


            // 5. Wait for Guide to load
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));


            // 6. Validate French Audio Channels show in EPG
            final StateValue filteredChannelList = when(fixtures.filteredEpgChannelFixture.getFilteredChannelList());
            // Language FRENCH and genre AUDIO are set on one validator chain, so both expectations
            // apply to the same filtered list.
            then(fixtures.filteredEpgChannelFixture.channelListValidator(filteredChannelList)
                                                   .withLanguage(Language.FRENCH)
                                                   .withGenres(EpgChannelGenreFilter.GenreFilter.AUDIO));
        }
    }

    /**
     * Toggles two options from the same genre group, Education then Audio, and validates the
     * genres against both.
     */
    private class CombineTwoGenreFilters extends BaseIntegrationTest
    {
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        public String uniqueId()
        {
            return "79c93181dc01bc269488d83261b38432";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // 1. Navigate to Setting menu at section Setting -> My preference -> Guide Filters
            given(fixtures.epgChannelListFiltersFixtures.saveCurrentGuideFilters());
            StateValue tvSettingsNavigated = when(fixtures.routerFixtures.navigateToSetting());

            final StateValue tvSettingsGuideFiltersTitle = when(fixtures.settingFixture.aTvSetting(tvSettingsNavigated)
                                                                                       .withSettingsGroup(CoreLocalizedStrings.SETTINGS_MY_PREFERENCES_TITLE.get())
                                                                                       .withSettingTitle(CoreLocalizedStrings.SETTINGS_GUIDE_FILTERS_TITLE.get()));
            final StateValue tvSettingsGuideFilterController = when(fixtures.settingFixture.execute(tvSettingsGuideFiltersTitle)
                                                                                          .setExpectedControllerType(TvGuideFiltersSettingsController.class));

            then(fixtures.settingFixture.aSettingsControllerValidator(tvSettingsGuideFilterController)
                                        .withTitle(CoreLocalizedStrings.SETTINGS_GUIDE_FILTERS_TITLE.get())
                                        .withArtwork(TvSettingsController.Artwork.GUIDE_FILTERS));


            // 2. Select the Education genre filter
            final StateValue eduacationSetting = when(fixtures.settingFixture.aTvSettingWithOptional(tvSettingsGuideFilterController)
                                                                             .withSettingsGroup(CoreLocalizedStrings.EPG_FILTER_GENRE_SECTION_TITLE.get())
                                                                             .withSettingTitle(CoreLocalizedStrings.EPG_FILTER_GENRE_EDUCATION.get()));
            // eduacationSetting holds the Education genre row; its unchecked check runs before any
            // option has been toggled in this test.
            then(fixtures.settingFixture.aTvSettingValidator(eduacationSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_UNCHECKED));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.settingFixture.execute(eduacationSetting));
            then(fixtures.settingFixture.aTvSettingValidator(eduacationSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_CHECKED));

            // One-second gap after Education is checked, before the second row in the same group
            // is looked up.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));


            // 3. Select the Audio genre filter
            final StateValue audioSetting = when(fixtures.settingFixture.aTvSettingWithOptional(tvSettingsGuideFilterController)
                                                                        .withSettingsGroup(CoreLocalizedStrings.EPG_FILTER_GENRE_SECTION_TITLE.get())
                                                                        .withSettingTitle(CoreLocalizedStrings.EPG_FILTER_GENRE_AUDIO.get()));
            // Second option in the same genre group, found under the same parent controller
            // StateValue as Education.
            then(fixtures.settingFixture.aTvSettingValidator(audioSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_UNCHECKED));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.settingFixture.execute(audioSetting));
            then(fixtures.settingFixture.aTvSettingValidator(audioSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_CHECKED));


            // 4. Navigate to the Guide
            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.GUIDE));


            // 5. Wait for Guide to load
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));


            // 6. Validate Audio and Education genre Channels show in EPG
            final StateValue filteredChannelList = when(fixtures.filteredEpgChannelFixture.getFilteredChannelList());
            // Genres are passed as AUDIO, EDUCATION, the reverse of the toggle order. The toggle
            // order comes from the steps above, not from this argument list.
            then(fixtures.filteredEpgChannelFixture.channelListValidator(filteredChannelList)
                                                   .withGenres(EpgChannelGenreFilter.GenreFilter.AUDIO, EpgChannelGenreFilter.GenreFilter.EDUCATION));
        }
    }

    /**
     * Toggles two options from the quality group, UHD then Audio, and checks the list against both
     * formats.
     */
    private class CombineTwoQualityFilters extends BaseIntegrationTest
    {
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        public String uniqueId()
        {
            return "bd0101b82fecaca5e0797a34547d3f65";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // 1. Navigate to Setting menu at section Setting -> My preference -> Guide Filters
            given(fixtures.epgChannelListFiltersFixtures.saveCurrentGuideFilters());
            StateValue tvSettingsNavigated = when(fixtures.routerFixtures.navigateToSetting());

            final StateValue tvSettingsGuideFiltersTitle = when(fixtures.settingFixture.aTvSetting(tvSettingsNavigated)
                                                                                       .withSettingsGroup(CoreLocalizedStrings.SETTINGS_MY_PREFERENCES_TITLE.get())
                                                                                       .withSettingTitle(CoreLocalizedStrings.SETTINGS_GUIDE_FILTERS_TITLE.get()));
            // Each test builds this controller StateValue itself; the handles are locals of
            // setupSteps and are not shared between tests.
            final StateValue tvSettingsGuideFilterController = when(fixtures.settingFixture.execute(tvSettingsGuideFiltersTitle)
                                                                                          .setExpectedControllerType(TvGuideFiltersSettingsController.class));

            then(fixtures.settingFixture.aSettingsControllerValidator(tvSettingsGuideFilterController)
                                        .withTitle(CoreLocalizedStrings.SETTINGS_GUIDE_FILTERS_TITLE.get())
                                        .withArtwork(TvSettingsController.Artwork.GUIDE_FILTERS));


            // 2. Select the UHD quality filter
            final StateValue uhdSetting = when(fixtures.settingFixture.aTvSettingWithOptional(tvSettingsGuideFilterController)
                                                                             .withSettingsGroup(CoreLocalizedStrings.EPG_FILTER_QUALITY_SECTION_TITLE.get())
                                                                             .withSettingTitle(CoreLocalizedStrings.EPG_FILTER_UHD.get()));
            then(fixtures.settingFixture.aTvSettingValidator(uhdSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_UNCHECKED));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.settingFixture.execute(uhdSetting));
            then(fixtures.settingFixture.aTvSettingValidator(uhdSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_CHECKED));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));


            // 3. Select the Audio quality filter
            final StateValue audioSetting = when(fixtures.settingFixture.aTvSettingWithOptional(tvSettingsGuideFilterController)
                                                                        .withSettingsGroup(CoreLocalizedStrings.EPG_FILTER_QUALITY_SECTION_TITLE.get())
                                                                        .withSettingTitle(CoreLocalizedStrings.EPG_FILTER_AUDIO.get()));
            // This Audio row comes from the quality group, and the validator below pairs it with
            // EpgChannelFormat.AUDIO rather than with a genre.
            then(fixtures.settingFixture.aTvSettingValidator(audioSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_UNCHECKED));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.settingFixture.execute(audioSetting));
            then(fixtures.settingFixture.aTvSettingValidator(audioSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_CHECKED));


            // 4. Navigate to the Guide
            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.GUIDE));


            // 5. Wait for Guide to load
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));


            // 6. Validate UHD and Audio Channels show in EPG
            final StateValue filteredChannelList = when(fixtures.filteredEpgChannelFixture.getFilteredChannelList());
            // Both formats, UHD and AUDIO, go into one withFormats call on the same filtered list.
            then(fixtures.filteredEpgChannelFixture.channelListValidator(filteredChannelList)
                                                   .withFormats(EpgChannelFormat.UHD, EpgChannelFormat.AUDIO));

        }
    }

    /**
     * Turns on three options from three groups (quality UHD, genre Audio and language French) and
     * expects an empty filtered list. UhdGuideFilter and CombineLanguageAndGenreFilters each check
     * a subset of these options; this test expects all three together to match no channel.
     */
    private class CombinationOfTooManyFiltersCausesEmptyEpg extends BaseIntegrationTest
    {
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        public String uniqueId()
        {
            return "d72281d11f9438d6a202122c351f4ade";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // 1. Navigate to Setting menu at section Setting -> My preference -> Guide Filters
            given(fixtures.epgChannelListFiltersFixtures.saveCurrentGuideFilters());
            StateValue tvSettingsNavigated = when(fixtures.routerFixtures.navigateToSetting());

            final StateValue tvSettingsGuideFiltersTitle = when(fixtures.settingFixture.aTvSetting(tvSettingsNavigated)
                                                                                       .withSettingsGroup(CoreLocalizedStrings.SETTINGS_MY_PREFERENCES_TITLE.get())
                                                                                       .withSettingTitle(CoreLocalizedStrings.SETTINGS_GUIDE_FILTERS_TITLE.get()));
            final StateValue tvSettingsGuideFilterController = when(fixtures.settingFixture.execute(tvSettingsGuideFiltersTitle)
                                                                                          .setExpectedControllerType(TvGuideFiltersSettingsController.class));

            then(fixtures.settingFixture.aSettingsControllerValidator(tvSettingsGuideFilterController)
                                        .withTitle(CoreLocalizedStrings.SETTINGS_GUIDE_FILTERS_TITLE.get())
                                        .withArtwork(TvSettingsController.Artwork.GUIDE_FILTERS));


            // 2. Select the UHD quality filter
            final StateValue uhdSetting = when(fixtures.settingFixture.aTvSettingWithOptional(tvSettingsGuideFilterController)
                                                                             .withSettingsGroup(CoreLocalizedStrings.EPG_FILTER_QUALITY_SECTION_TITLE.get())
                                                                             .withSettingTitle(CoreLocalizedStrings.EPG_FILTER_UHD.get()));
            // Each of the three toggles below requires its row to start unchecked, so any of these
            // options left on beforehand stops the test at its check.
            then(fixtures.settingFixture.aTvSettingValidator(uhdSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_UNCHECKED));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.settingFixture.execute(uhdSetting));
            then(fixtures.settingFixture.aTvSettingValidator(uhdSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_CHECKED));

            // First pause between toggles. With three options there are two such pauses, plus one
            // before each of the three executes, for five seconds in all before the guide wait.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));


            // 3. Select the Audio genre filter
            final StateValue audioSetting = when(fixtures.settingFixture.aTvSettingWithOptional(tvSettingsGuideFilterController)
                                                                        .withSettingsGroup(CoreLocalizedStrings.EPG_FILTER_GENRE_SECTION_TITLE.get())
                                                                        .withSettingTitle(CoreLocalizedStrings.EPG_FILTER_GENRE_AUDIO.get()));
            then(fixtures.settingFixture.aTvSettingValidator(audioSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_UNCHECKED));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.settingFixture.execute(audioSetting));
            then(fixtures.settingFixture.aTvSettingValidator(audioSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_CHECKED));

            // Second pause between toggles, before the French row is looked up in the language
            // group.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));


            // 4. Select the French language filter
            final StateValue frenchSetting = when(fixtures.settingFixture.aTvSettingWithOptional(tvSettingsGuideFilterController)
                                                                         .withSettingsGroup(CoreLocalizedStrings.EPG_FILTER_LANGUAGE_SECTION_TITLE.get())
                                                                         .withSettingTitle(CoreLocalizedStrings.EPG_FILTER_FRENCH.get()));
            then(fixtures.settingFixture.aTvSettingValidator(frenchSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_UNCHECKED));

            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            when(fixtures.settingFixture.execute(frenchSetting));
            // After this check, all three options are on at once, which is the state the
            // empty-list check below expects.
            then(fixtures.settingFixture.aTvSettingValidator(frenchSetting).withAccessoryIcon(TvSetting.Image.CHECKMARK_CHECKED));


            // 5. Navigate to the Guide
            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.GUIDE));


            // 6. Wait for Guide to load
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));


            // 7. Validate no channels show in EPG
            final StateValue filteredChannelList = when(fixtures.filteredEpgChannelFixture.getFilteredChannelList());
            // isEmpty is the expected outcome here, the opposite of the favourites test's
            // isNotEmpty. A single channel that passes the UHD, Audio genre and French filters
            // together makes this fail.
            then(fixtures.filteredEpgChannelFixture.channelListValidator(filteredChannelList)
                                                   .isEmpty());
        }
    }
}
