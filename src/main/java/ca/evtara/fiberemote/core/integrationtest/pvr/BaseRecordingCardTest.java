/*
 * Base for recording-card integration tests: holds the PVR type each test runs with and appends it
 * to the inherited test name, so per-type variants get distinct names.
 */
package ca.evtara.fiberemote.core.integrationtest.pvr;

import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

abstract class BaseRecordingCardTest extends BaseIntegrationTest {

    protected final PvrType pvrType;

    protected BaseRecordingCardTest(PvrType pvrType) {
        this.pvrType = pvrType;
    }

    @Override
    protected String createTestName() {
        return super.createTestName() + " - " + pvrType;
    }
}
