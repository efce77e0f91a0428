/*
 * Shares crash-triggering behaviour across admin panel services, leaving environment switching and
 * naming to subclasses.
 */
package ca.evtara.fiberemote.core.admin.impl;

import ca.evtara.fiberemote.common.debug.StackTraceDebugHelper;
import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;

public abstract class BaseAdminPanelService implements AdminPanelService
{
    @Override
    public void triggerTestCrash()
    {
        StackTraceDebugHelper.triggerTestCrash();
    }

    @Override
    public void triggerTestNonFatalError()
    {
        try
        {
            // The exception is thrown and caught so it carries a real stack trace when recorded as
            // non-fatal.
            throw new RuntimeException("User asked for a non fatal error");
        }
        catch(Throwable t)
        {
            try
            {
                // Recording failures are swallowed so this test action never propagates an
                // exception to the caller.
                EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter().recordException(t, true);
            }
            catch (Throwable ignore) { }
        }
    }
}
