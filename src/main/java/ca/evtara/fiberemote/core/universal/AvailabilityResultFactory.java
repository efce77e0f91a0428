/*
 * Empty interface that declares no methods, so implementers take on no obligations.
 */
package ca.evtara.fiberemote.core.universal;

public interface AvailabilityResultFactory {
}
