/*
 * Declares a logging service for integration tests that can be attached and detached, takes
 * level-tagged messages, is tied to a test id, can discard the current test's logs, and records a
 * crash reason through a promise.
 */
package ca.evtara.fiberemote.core.integrationtest.logging;

import ca.evtara.fiberemote.ticore.logging.LoggerService;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface IntegrationTestLoggerService extends LoggerService, SCRATCHAttachable
{
    @Override
    SCRATCHCancelable attach();

    @Override
    void detach();

    void log(String message, SCRATCHLogLevel level);

    void setTestId(String testId);

    void flushLoggingForCurrentTest();

    SCRATCHPromise<SCRATCHNoContent> logCrash(String crashReason);
}
