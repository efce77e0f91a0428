/*
 * Declares an error mapping service interface that has no members.
 */
package ca.evtara.fiberemote.core.error;

public interface ErrorMappingService {

}
