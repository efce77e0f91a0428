/*
 * Hands a RetailDemoDream its two dependencies by writing them straight into its fields. Each
 * static method sets exactly one field and does nothing else, so the fields must stay visible from
 * this package.
 */
package ca.evtara.fiberemote.retailDemo;

import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;

public final class RetailDemoDream_MembersInjector {
    /**
     * Overwrites any value already in the field. The method does not check the argument for null.
     */
    public static void injectAutotuneConfigurationRepository(RetailDemoDream instance,
            AutotuneConfigurationRepository autotuneConfigurationRepository) {
        instance.autotuneConfigurationRepository = autotuneConfigurationRepository;
    }

    public static void injectMobileApplicationStateService(RetailDemoDream instance,
            MobileApplicationStateService mobileApplicationStateService) {
        instance.mobileApplicationStateService = mobileApplicationStateService;
    }
}
