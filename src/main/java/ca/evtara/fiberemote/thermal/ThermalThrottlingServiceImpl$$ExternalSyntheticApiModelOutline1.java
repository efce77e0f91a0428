/*
 * Declares an empty final class with no fields or methods.
 */
package ca.evtara.fiberemote.thermal;

public final /* synthetic */ class ThermalThrottlingServiceImpl$$ExternalSyntheticApiModelOutline1 {
}
