/*
 * Empty final class; it declares no fields, methods or nested types.
 */
package ca.evtara.fiberemote.admin;

public final class AdminConfigurationFragment$$ExternalSyntheticApiModelOutline0
{
}
