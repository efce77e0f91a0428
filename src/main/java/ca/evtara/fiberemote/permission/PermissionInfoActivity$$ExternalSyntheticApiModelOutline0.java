/*
 * Declares an empty final class that has no fields or methods.
 */
package ca.evtara.fiberemote.permission;

public final class PermissionInfoActivity$$ExternalSyntheticApiModelOutline0
{
}
