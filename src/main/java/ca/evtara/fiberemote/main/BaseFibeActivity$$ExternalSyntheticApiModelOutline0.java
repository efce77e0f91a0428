/*
 * Empty final class in this package with no members or behavior.
 */
package ca.evtara.fiberemote.main;

public final class BaseFibeActivity$$ExternalSyntheticApiModelOutline0 {}
