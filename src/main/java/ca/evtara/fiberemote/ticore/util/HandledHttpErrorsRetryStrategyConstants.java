/*
 * Holds the two minimum retry delays: zero for client errors and UNKNOWN, thirty seconds for
 * server errors.
 */
package ca.evtara.fiberemote.ticore.util;

import com.dralanor.scratch.core.date.SCRATCHDuration;

/**
 * Retry delays shared by the HandledHttpErrorsRetryStrategy constants.
 */
final class HandledHttpErrorsRetryStrategyConstants
{
    static final SCRATCHDuration NO_MINIMUM_DELAY = SCRATCHDuration.ofSeconds(0);
    static final SCRATCHDuration DEFAULT_MINIMUM_DELAY = SCRATCHDuration.ofSeconds(30);
}
