/*
 * Screenshot-tests a single dynamic item. validateDynamicItem puts the item in a titled horizontal
 * panel on its own page and navigates there from the debug section. It then waits, captures and
 * compares the result pixel by pixel against the expected screenshot named by identifier, and goes
 * back. Subclasses can change the panel through configurePanel, the wait through
 * timeToWaitBeforeScreenshot and the capture through whenCaptureViewWithId.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.images.MetaBitmap;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.item.DynamicItemFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.page.PageId;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.page.SimplePageFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.panel.FlowPanelFixture;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

public abstract class BaseDynamicItemScreenshotTest extends BaseScreenshotTest {

    public BaseDynamicItemScreenshotTest(FixturesFactory fixtures) {
        super(fixtures);
    }

    protected void validateDynamicItem(
            final StateValue<List<Screenshot>> expectedScreenshots, final String identifier, FlowPanel.ItemType itemType, final DynamicItemFixture<?> dynamicItemFixture) {
        when(fixtures.routerFixtures.navigateToMenuSectionIfRequired(NavigationSection.DEBUG));

        final FlowPanelFixture panel = fixtures.dynamicContentFixtures
                .aHorizontalFlowPanel(itemType)
                .withTitle(identifier);

        if (dynamicItemFixture != null) {
            // On TV the item is repeated three times, elsewhere once; a null fixture leaves the
            // panel with no items.
            for (int i = 0; i < (currentPlatformIsZoomingSelectedItem() ? 3 : 1); i++) {
                panel.appendDynamicItem(dynamicItemFixture);
            }
        }

        // This hook runs after the items are added and before the panel is placed on the page.
        configurePanel(panel);

        final SimplePageFixture pageFixture = fixtures.dynamicContentFixtures
                .aPage().withTitle(identifier);
        pageFixture.appendPanel(panel);

        StateValue<PageId> page = given(pageFixture);

        // when
        when(fixtures.routerFixtures.navigateToPageId(page));

        when(fixtures.timingFixtures.waitingMainThreadIdle());

        // Defaults to 250 ms, counted after the main thread has gone idle.
        when(fixtures.timingFixtures.waiting(timeToWaitBeforeScreenshot()));

        final StateValue<MetaBitmap> screenshot = whenCaptureViewWithId(page);

        // then
        then(fixtures.screenshotFixtures.validateScreenshot(screenshot)
                .isPixelPerfectComparedTo(expectedScreenshots, identifier)
        );

        // Goes back so the following test starts from the earlier screen.
        when(fixtures.routerFixtures.goBack());
    }

    protected SCRATCHDuration timeToWaitBeforeScreenshot() {
        return SCRATCHDuration.ofMillis(250);
    }

    /**
     * True only when the current platform is TV.
     */
    private boolean currentPlatformIsZoomingSelectedItem() {
        return CorePlatform.getCurrentPlatform() == CorePlatform.TV;
    }

    protected StateValue<MetaBitmap> whenCaptureViewWithId(StateValue<PageId> page) {
        return when(fixtures.screenshotFixtures.captureViewWithId(page));
    }

    protected void configurePanel(FlowPanelFixture panelFixture) { }
}
