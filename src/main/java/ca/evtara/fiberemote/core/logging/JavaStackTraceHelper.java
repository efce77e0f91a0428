package ca.evtara.fiberemote.core.logging;

import ca.evtara.fiberemote.ticore.logging.StackTraceHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Prints a throwable's full stack trace, causes included, as the JVM would.
 */
public class JavaStackTraceHelper implements StackTraceHelper
{
    @Override
    public String getStackTrace(Throwable e)
    {
        if (e == null)
        {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
