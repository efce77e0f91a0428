/*
 * Read-only outcome of one test run: status, report, logs and image comparisons.
 */
package ca.evtara.fiberemote.core.integrationtest;

import java.util.List;

public interface IntegrationTestResult {

    IntegrationTestStatus status();

    String report();

    String logs();

    List<ImageComparison> imageComparisons();

}
