/*
 * Produces a user-facing error message, formatted with the given arguments.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

public interface FetchMetaDataError
{
    String message(Object... arguments);
}
