/*
 * Abstracts how random identifier strings are produced, so callers can be given any
 * implementation.
 */
package ca.evtara.fiberemote.core.util;

public interface UuidFactory
{
    public String randomUUID();
}
