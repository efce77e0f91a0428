/*
 * Exposes one integration test execution as observable status, text report and progress, a promise
 * of its final result, and a way to mark it cancelled.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public interface IntegrationTestPromiseProvider {
    SCRATCHObservable<IntegrationTestStatus> getStatus();

    SCRATCHObservable<String> getTextReport();

    SCRATCHObservable<ProgressInfo> getProgressInfo();

    SCRATCHPromise<IntegrationTestResult> promise();

    void markAsCancelled();
}
