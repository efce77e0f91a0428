/*
 * Lets a caller decide whether a failed operation's list of errors warrants another attempt.
 */
package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

public interface ShouldRetryForErrorStrategy {
	boolean shouldRetryForErrors(List<SCRATCHOperationError> errors);
}
