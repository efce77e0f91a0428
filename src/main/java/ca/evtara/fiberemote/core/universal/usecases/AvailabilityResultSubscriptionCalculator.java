/*
 * Implements AvailabilityResultCalculator while declaring no members of its own.
 */
package ca.evtara.fiberemote.core.universal.usecases;

import ca.evtara.fiberemote.core.universal.AvailabilityResultCalculator;

public class AvailabilityResultSubscriptionCalculator implements AvailabilityResultCalculator
{
}
