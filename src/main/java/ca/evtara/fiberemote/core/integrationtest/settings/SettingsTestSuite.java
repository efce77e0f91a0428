/*
 * Integration tests for the TV lock-purchases setting, run only on the TV core platform when the
 * SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS feature is present. Each test sets the boolean
 * skip-requirement preference, navigates to settings and finds the lock-purchases entry in the My
 * preferences group. It then executes that entry and checks the resulting screen. Each when step
 * returns a StateValue that the next fixture receives as its input, so the steps must stay in this
 * order. The two tests differ in the preference value and in what they assert.
 */
package ca.evtara.fiberemote.core.integrationtest.settings;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvLockPurchasesSettingsController;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

public class SettingsTestSuite extends BaseIntegrationTestSuite
{
    public SettingsTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService)
    {
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // The explicit type witness makes listOf build a List of RunnableIntegrationTest rather
        // than a list of the concrete inner classes.
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(
                new LockPurchases(),
                new LockPurchasesInitialValueTrue()
        );
    }

    /**
     * With the skip-requirement preference set to true, this expects the lock-purchases item on
     * the controller screen to show the unchecked checkmark accessory icon.
     */
    private class LockPurchasesInitialValueTrue extends BaseSettingIntegrationTest
    {
        public LockPurchasesInitialValueTrue()
        {
            // The inner class is non-static, so `fixtures` here resolves to the enclosing suite's
            // fixtures and is handed to the base setting test.
            super(fixtures);
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // This is registered as a given step so the preference is in place before any
            // navigation step.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT, true));

            // WHEN
            StateValue settingsViewControllerRef = when(fixtures.routerFixtures.navigateToSetting());
            // The setting is found by its localized group and title. get() resolves both strings
            // when the steps are set up, so the lookup follows the current localization.
            StateValue myPreferencesSettingRef = when(fixtures.settingFixture.aTvSetting(settingsViewControllerRef)
                    .withSettingsGroup(CoreLocalizedStrings.SETTINGS_MY_PREFERENCES_TITLE.get())
                    .withSettingTitle(CoreLocalizedStrings.SETTINGS_LOCK_PURCHASES_TITLE.get()));
            // Executing the found setting must produce a TvLockPurchasesSettingsController; its
            // reference feeds the item lookup below.
            StateValue lockPurchasesSettingsControllerRef = when(fixtures.settingFixture.execute(myPreferencesSettingRef)
                    .setExpectedControllerType(TvLockPurchasesSettingsController.class));
            // Looks up the item inside the controller opened above, by its localized item title.
            StateValue lockPurchasesOptinSettingRef = when(fixtures.settingFixture.aTvSettingWithOptional(lockPurchasesSettingsControllerRef)
                    .withSettingTitle(CoreLocalizedStrings.SETTINGS_LOCK_PURCHASES_ITEM_TITLE.get()));

            // THEN
            then(fixtures.settingFixture.aTvSettingValidator(lockPurchasesOptinSettingRef)
                    .withAccessoryIcon(TvSetting.Image.CHECKMARK_UNCHECKED));
        }

        @Override
        public String uniqueId()
        {
            // The identifier must stay distinct from every other test's uniqueId, including the
            // one in LockPurchases.
            return "b5340cb34655f217f8ee917dcb23e799";
        }
    }

    /**
     * Full lock-purchases flow with the skip-requirement preference set to false. It checks the
     * setting's image and the controller's title, artwork and hint. It then checks that the item
     * shows a subtitle and the checked accessory icon, and that executing the item shows the
     * parental-control modify dialog.
     */
    private class LockPurchases extends BaseSettingIntegrationTest
    {
        public LockPurchases()
        {
            // Uses the enclosing suite's fixtures, as in LockPurchasesInitialValueTrue.
            super(fixtures);
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        /**
         * Given, when and then steps alternate here, so each then check runs against the state the
         * preceding when step produced. One-second waits surround the execution of the item. The
         * dialog check looks for the PARENTAL_CONTROL_MODIFY_TITLE dialog and then closes it.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Here the preference is false, unlike the other test, which sets it to true.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT, false));

            // WHEN
            StateValue settingsViewControllerRef = when(fixtures.routerFixtures.navigateToSetting());
            // This reference is validated for its image and also executed to open the controller,
            // so both steps depend on this single lookup.
            StateValue settingRef = when(fixtures.settingFixture.aTvSetting(settingsViewControllerRef)
                    .withSettingsGroup(CoreLocalizedStrings.SETTINGS_MY_PREFERENCES_TITLE.get())
                    .withSettingTitle(CoreLocalizedStrings.SETTINGS_LOCK_PURCHASES_TITLE.get()));

            // THEN
            then(fixtures.settingFixture.aTvSettingValidator(settingRef)
                    .withImage(TvSetting.Image.LOCK_PURCHASES));

            // WHEN
            StateValue controllerRef = when(fixtures.settingFixture.execute(settingRef)
                    .setExpectedControllerType(TvLockPurchasesSettingsController.class));

            // THEN
            then(fixtures.settingFixture.aSettingsControllerValidator(controllerRef)
                    .withTitle(CoreLocalizedStrings.SETTINGS_LOCK_PURCHASES_TITLE.get())
                    .withArtwork(TvSettingsController.Artwork.LOCK_PURCHASES)
                    .withHint(CoreLocalizedStrings.SETTINGS_LOCK_PURCHASES_HINT.get()));

            // WHEN
            StateValue settingWithOptionalRef = when(fixtures.settingFixture.aTvSettingWithOptional(controllerRef)
                    .withSettingTitle(CoreLocalizedStrings.SETTINGS_LOCK_PURCHASES_ITEM_TITLE.get()));

            // THEN
            then(fixtures.settingFixture.aTvSettingValidator(settingWithOptionalRef)
                    .withSubtitle(CoreLocalizedStrings.SETTINGS_LOCK_PURCHASES_ITEM_SUBTITLE.get())
                    .withAccessoryIcon(TvSetting.Image.CHECKMARK_CHECKED));

            // Wait a bit
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // WHEN
            when(fixtures.settingFixture.execute(settingWithOptionalRef));

            // Wait a bit
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // THEN
            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogWithTitleIsShown(CoreLocalizedStrings.PARENTAL_CONTROL_MODIFY_TITLE)
                    .closeDialog());
        }

        @Override
        public String uniqueId()
        {
            // Must not collide with the other test's identifier.
            return "b5340cb34615f217f8ee917dcb23e799";
        }
    }
}
