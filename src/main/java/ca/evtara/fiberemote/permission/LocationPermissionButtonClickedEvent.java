package ca.evtara.fiberemote.permission;

/**
 * Posted on the bus when the user asks, from the explanation page, to grant location access.
 */
public class LocationPermissionButtonClickedEvent
{
}
