/*
 * Declares one operation that returns a CastSessionId; implementations decide how IDs are
 * produced.
 */
package ca.evtara.fiberemote.core.watchon.cast.castsessionid;

public interface CastSessionIdFactory
{
    CastSessionId generateSessionId();
}
