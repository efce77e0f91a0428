/*
 * Lists the outcomes a test step or test can reach, each paired with a background color resource
 * and a flag telling whether it counts as a failure. The order of the constants matters because
 * step statuses are merged by ordinal.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;

public enum IntegrationTestStatus {
    /**
     * Constants are ranked by position. When steps are combined, the higher ordinal wins, so
     * SUCCESS (3) replaces RUNNING (2), and STATS_RESULTS, being last, outranks every failure
     * status.
     */
    READY(ApplicationResource.INTEGRATION_TEST_BLUE, false),
    WAITING(ApplicationResource.INTEGRATION_TEST_BLUE, false),
    RUNNING(ApplicationResource.INTEGRATION_TEST_BLUE, false),
    SUCCESS(ApplicationResource.INTEGRATION_TEST_GREEN, false),
    SKIPPED(ApplicationResource.INTEGRATION_TEST_GRAY, false),
    SKIPPED_NOT_SUPPORTED(ApplicationResource.INTEGRATION_TEST_GRAY, false),
    VALIDATION_FAILED_SOFT(ApplicationResource.INTEGRATION_TEST_RED, true),
    VALIDATION_FAILED(ApplicationResource.INTEGRATION_TEST_RED, true),
    ERROR(ApplicationResource.INTEGRATION_TEST_RED, true),
    CRASHED(ApplicationResource.INTEGRATION_TEST_RED, true),
    TIMEOUT(ApplicationResource.INTEGRATION_TEST_RED, true),
    STATS_RESULTS(ApplicationResource.INTEGRATION_TEST_GREEN, false);

    private final ApplicationResource backgroundResource;
    private final boolean isFailure;

    IntegrationTestStatus(ApplicationResource backgroundResource, boolean isFailure) {
        this.backgroundResource = backgroundResource;
        this.isFailure = isFailure;
    }

    public ApplicationResource backgroundResource() {
        return backgroundResource;
    }

    public boolean isFailure() {
        return isFailure;
    }
}
