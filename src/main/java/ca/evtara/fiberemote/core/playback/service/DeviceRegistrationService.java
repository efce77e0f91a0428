/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package ca.evtara.fiberemote.core.playback.service;

public interface DeviceRegistrationService
{

}
