/*
 * Screenshot-tests a horizontal branded row built from the home CMS panel for a given CMS
 * language, region and preferred language. validateBackgroundArtworks copies that panel's
 * properties onto a new panel of seven tiny items and places it on its own page. It then navigates
 * there, waits, captures and compares the result pixel by pixel, and finally goes back.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.images.MetaBitmap;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.LoremIpsum;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.item.ContentItemFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.page.PageId;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.page.SimplePageFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.panel.FlowPanelFixture;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.List;

public abstract class BaseBrandedRowTest extends BaseScreenshotTest {

    public BaseBrandedRowTest(FixturesFactory fixtures) {
        super(fixtures);
    }

    protected void validateBackgroundArtworks(
            final StateValue<List<Screenshot>> expectedScreenshots, Language cmsLanguage, final String region, Language preferredLanguage, final FlowPanel.ItemType itemType) {
        // given
        final String identifier = String.format("Home_%s-%s_%s", cmsLanguage, region, preferredLanguage.getCodeIso639_1());
        ContentItemFixture tinyContentItem = fixtures.dynamicContentFixtures
                .aContentItem(itemType)
                .withLines(new CellTextImpl(LoremIpsum.TINY, CellText.Style.TITLE, 1));

        StateValue panelStateValue = given(fixtures.homePageFixtures
                .homeCmsPanelForLanguage(cmsLanguage, region, preferredLanguage)
        );


        // The CMS panel's state value serves only as a source of properties here; the row's items
        // are the tiny item appended below.
        final FlowPanelFixture panel = fixtures.dynamicContentFixtures
                .aHorizontalFlowPanel(itemType)
                .copyPropertiesFrom(panelStateValue);

        // The same item fixture is appended seven times.
        for (int i =0; i < 7; i++) {
            panel.appendDynamicItem(tinyContentItem);
        }

        final SimplePageFixture pageFixture = fixtures.dynamicContentFixtures
                .aPage()
                .withTitle("Branded row - "+identifier);

        pageFixture.appendPanel(panel);

        StateValue<PageId> page = given(pageFixture);

        // when
        when(fixtures.routerFixtures.navigateToPageId(page, true, false));
        // Two fixed two-second waits, with a wait for the main thread to go idle between them,
        // come before the capture.
        when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(2)));
        when(fixtures.timingFixtures.waitingMainThreadIdle());
        when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(2)));

        final StateValue<MetaBitmap> screenshot = whenCaptureViewWithId(page);

        // then
        then(fixtures.screenshotFixtures.validateScreenshot(screenshot)
                .isPixelPerfectComparedTo(expectedScreenshots, identifier)
        );

        // Navigates back so the next test starts from the earlier screen.
        when(fixtures.routerFixtures.goBack());
    }

    /**
     * Subclasses override this to change how the page is captured.
     */
    protected StateValue<MetaBitmap> whenCaptureViewWithId(StateValue<PageId> page) {
        return when(fixtures.screenshotFixtures.captureViewWithId(page));
    }
}
