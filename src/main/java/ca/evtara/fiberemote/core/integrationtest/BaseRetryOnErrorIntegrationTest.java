/*
 * Playback integration test base that turns off the check that no exceptions were recorded during
 * setup.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.playback.BasePlaybackIntegrationTest;

public abstract class BaseRetryOnErrorIntegrationTest extends BasePlaybackIntegrationTest
{

    @Override
    protected void setupNoExceptionsRecorded()
    {
        // This validation is not applied
    }

}
