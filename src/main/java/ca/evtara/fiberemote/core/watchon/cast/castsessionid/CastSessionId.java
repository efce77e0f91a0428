package ca.evtara.fiberemote.core.watchon.cast.castsessionid;

/**
 * Identifies one cast session. Its string form is the id itself, as sent to the receiver and
 * reported to analytics.
 */
public final class CastSessionId
{
    private final String id;

    public CastSessionId(String id)
    {
        this.id = id;
    }

    @Override
    public String toString()
    {
        return id;
    }
}
