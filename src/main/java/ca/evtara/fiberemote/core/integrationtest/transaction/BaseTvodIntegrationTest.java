/*
 * Base for integration tests of asset transactions. Subclasses run only where the asset
 * transaction feature is available. When the constructor flag is set, the pre-given steps turn off
 * the purchase-lock preference and register a manual step, and the test continues without waiting
 * for that step.
 */
package ca.evtara.fiberemote.core.integrationtest.transaction;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

abstract class BaseTvodIntegrationTest extends BaseIntegrationTest {

    private final FixturesFactory fixtures;
    /**
     * Fixed at construction; it decides whether the manual rental steps are added.
     */
    private final boolean isManualStepRequired;

    public BaseTvodIntegrationTest(FixturesFactory fixtures, boolean isManualStepRequired) {
        this.fixtures = fixtures;
        this.isManualStepRequired = isManualStepRequired;
    }

    @Override
    protected List<Feature> requiredFeatures() {
        return TiCollectionsUtils.listOf(Feature.CAN_MAKE_ASSET_TRANSACTIONS);
    }

    @Override
    protected void setupPreGivenSteps() {
        // The parent's pre-given steps are registered first, so the steps below come after them.
        super.setupPreGivenSteps();
        if (isManualStepRequired) {
            // Sets the purchase-lock skip preference to false before the manual prompt is
            // registered.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT, false));
            // Shows the "Rent TVOD" prompt, but the test moves on without waiting for its
            // condition to be met.
            given(fixtures.userInputFixture
                    .userManualStepRequired("Rent TVOD", "Renting TVOD Asset requires manual interactions.")
                    .continueWithoutWaitingForRequiredCondition()
            );
        }
    }
}
