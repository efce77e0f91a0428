/*
 * Defines an integration test suite with two scenarios that rent a pay-per-view schedule item from
 * its show card and then check the result. Each scenario builds its steps through the base test's
 * given, when and then calls, using the fixtures passed to the suite constructor. The steps set
 * preferences, pick a PPV item that plays in the future, create a card for it, press its purchase
 * button, and then check a dialog, a success toast and a disabled play-on-device button. The first
 * scenario leaves confirmation to a person within a fixed wait. The second sets the skip
 * preference so the test can press the dialog's rent button itself.
 */
package ca.evtara.fiberemote.core.integrationtest.ppv;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.Arrays;
import java.util.List;

public class PayPerViewTestSuite extends BaseIntegrationTestSuite
{
    public PayPerViewTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService service)
    {
        super(fixtures, service);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // The explicit type witness makes the list's element type RunnableIntegrationTest rather
        // than a type inferred from the two concrete classes. The list is fixed-size and holds one
        // instance of each scenario.
        return Arrays.<RunnableIntegrationTest>asList(
                new PayPerViewRentalWithBup(),
                new PayPerViewRentalBupless()
        );
    }

    /**
     * Scenario with the skip-bup preference forced to false, so the purchase flow stops at a
     * dialog that a person must complete.
     */
    private class PayPerViewRentalWithBup extends BaseIntegrationTest
    {
        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.PAY_PER_VIEW);
        }

        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();
            // Marks the test as needing a manual step before the given steps run; the chained call
            // lets the steps go on instead of holding on that condition.
            given(fixtures.userInputFixture.userManualStepRequired("Rent PPV", "Renting PPV Asset requires manual interactions.").continueWithoutWaitingForRequiredCondition());
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            // GIVEN
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // Force Bup requirement
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT, false));

            // AND
            StateValue toastInspectorState = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());
            // AND
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .isPpvAndAvailableForRental()
                    .playingInTheFuture()
                    .playableOnDeviceForCurrentNetworkState());
            // AND
            StateValue card = when(fixtures.cardFixtures.creatingAShowCardFor(epgScheduleItem));
            // THEN
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(2)));

            // WHEN
            when(fixtures.cardFixtures.executingCardButtonWithImage(card, MetaButtonEx.Image.PURCHASE_PPV));
            // THEN
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(2)));
            // The purchase dialog is shown
            then(fixtures.userInterfaceServiceFixture.dialogValidator().dialogHasButtonWithLabel(CoreLocalizedStrings.CANCEL));
            // Wait for the form to be shown and filled
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(30), "the user to enter his password and confirm"));

            // THEN
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspectorState).toastWithMessageIsShown(CoreLocalizedStrings.SHOW_CARD_PPV_RENT_SUCCESSFUL));
            // The item was picked to play in the future, so even after a successful rental the
            // play-on-device button is expected to stay disabled.
            then(fixtures.cardFixtures.theShowCardValidator(card).withButtonIsDisabled(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get()));
        }

        @Override
        public String uniqueId()
        {
            // Fixed identifier for this scenario; the other scenario returns a different value.
            return "5e27f763e7bca827928072a300a92fdd";
        }
    }

    /**
     * Scenario with the skip-bup preference set to true. It needs both listed features and runs
     * with no manual step.
     */
    private class PayPerViewRentalBupless extends BaseIntegrationTest
    {
        @Override
        protected List<Feature> requiredFeatures()
        {
            return Arrays.asList(
                    Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS,
                    Feature.PAY_PER_VIEW
            );
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext internalContext)
        {
            // GIVEN
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // Force Bupless requirement
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT, true));
            // Simulate WIFI-IN-HOME
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_TYPE, true));
            // The boolean key turns the fake network type on and the choice key supplies its
            // value. Both are set before the schedule item is picked, because that pick filters on
            // the current network state.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_TYPE_VALUE, NetworkType.WIFI_IN_HOME));

            // AND
            StateValue toastInspectorState = given(fixtures.userInterfaceServiceFixture.toastInspectorFixture());
            // AND
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .isPpvAndAvailableForRental()
                    .playingInTheFuture()
                    .playableOnDeviceForCurrentNetworkState());
            // AND
            StateValue card = when(fixtures.cardFixtures.creatingAShowCardFor(epgScheduleItem));
            // THEN
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(2)));

            // WHEN
            when(fixtures.cardFixtures.executingCardButtonWithImage(card, MetaButtonEx.Image.PURCHASE_PPV));
            // THEN
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(2)));
            // We need to confirm the purchase in a UI dialog
            then(fixtures.userInterfaceServiceFixture.dialogValidator()
                    .dialogHasButtonWithLabel(CoreLocalizedStrings.SHOW_CARD_PPV_RENT_CONFIRMATION_DIALOG_MESSAGE_BTN_RENT));
            // Presses the rent button whose presence the previous step checked; the one-second
            // wait gives the toast time to appear before it is checked.
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.SHOW_CARD_PPV_RENT_CONFIRMATION_DIALOG_MESSAGE_BTN_RENT));
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));

            // THEN
            then(fixtures.userInterfaceServiceFixture.toasterValidator(toastInspectorState).toastWithMessageIsShown(CoreLocalizedStrings.SHOW_CARD_PPV_RENT_SUCCESSFUL));
            // As in the manual scenario, the item plays in the future, so the play-on-device
            // button should remain disabled after the rental.
            then(fixtures.cardFixtures.theShowCardValidator(card).withButtonIsDisabled(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get()));
        }

        @Override
        public String uniqueId()
        {
            // Fixed identifier for this scenario, distinct from the manual one.
            return "a8bd0b3204da649156e7516412a5df6d";
        }
    }

}
