/*
 * A logger that drops everything: isEnabledFor always answers false and doLog discards its input,
 * with an empty name and an ERROR threshold handed to the base class.
 */
package ca.evtara.fiberemote.ticore.logging;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

/**
 * A dummy logger that does not log anything
 */
public class NullLogger extends MinimumLogLevelLogger
{
    public NullLogger()
    {
        super("", SCRATCHLogLevel.ERROR);
    }

    @Override
    protected void doLog(String string, SCRATCHLogLevel scratchLogLevel)
    {

    }

    @Override
    public boolean isEnabledFor(SCRATCHLogLevel level)
    {
        return false;
    }
}
