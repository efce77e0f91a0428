/*
 * A dynamic-item screenshot test that captures the accessible view of the page instead of the
 * plain view; every other step of the inherited flow stays the same.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.images.MetaBitmap;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.page.PageId;

public abstract class AccessibilityDynamicItemScreenshotTest extends BaseDynamicItemScreenshotTest {

    public AccessibilityDynamicItemScreenshotTest(FixturesFactory fixtures) {
        super(fixtures);
    }

    @Override
    protected StateValue<MetaBitmap> whenCaptureViewWithId(StateValue<PageId> pageId) {
        return when(screenshotFixtures()
                .captureAccessibleViewWithId(pageId));
    }
}
