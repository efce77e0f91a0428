/*
 * Turns a throwable into stack-trace text. The None implementation is a shared singleton that
 * returns an empty string for every throwable, so callers get no trace.
 */
package ca.evtara.fiberemote.ticore.logging;

public interface StackTraceHelper
{
    String getStackTrace(Throwable e);

    public final static class None implements StackTraceHelper
    {
        private static final StackTraceHelper sharedInstance = new None();

        private None()
        {
        }

        public static StackTraceHelper sharedInstance()
        {
            return sharedInstance;
        }

        @Override
        public String getStackTrace(Throwable e)
        {
            return "";
        }
    }
}
