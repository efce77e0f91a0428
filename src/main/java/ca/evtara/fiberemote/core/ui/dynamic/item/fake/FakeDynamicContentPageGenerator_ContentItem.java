/*
 * Builds fake panels of fake content items for testing the dynamic page UI, with one set of panels
 * for every combination of item layout, item size and row count. Each combination gets its own
 * HFlowPanelFactory. generatePanels then runs ten test builders in a fixed order, and each builder
 * creates one panel through the factory, fills it with FakeContentItem cells and appends exactly
 * one panel to the list. The list passed between builders is both the result and the counter for
 * the "(n)" prefix in each title, so a panel must be added only after its title is made. The only
 * shared state is the system date provider used by the progress-bar items.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.fake;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkImpl;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.card.impl.AssetCardArtworkManagerFactoryImpl;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerImpl;
import ca.evtara.fiberemote.core.card.impl.LogoArtworkManager;
import ca.evtara.fiberemote.core.card.impl.NoArtworksCardManager;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHSystemDateProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FakeDynamicContentPageGenerator_ContentItem {
    /**
     * Read by the progress-bar test both as the provider handed to each item and for the start and
     * end times, so those times come from the system clock at the moment the panels are built.
     */
    private final SCRATCHDateProvider dateProvider = new SCRATCHSystemDateProvider();

    /**
     * Creates a list of {@link ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel}
     * for every combination of item layout, item size and row count.
     */
    public List<Panel> createHFlowPanelsForSizeLayoutRow() {
        List<Panel> result = new ArrayList<>();
        HorizontalFlowPanel.RowCount[] horizontalRowTypes = HorizontalFlowPanel.RowCount.values();
        FlowPanel.ItemLayout[] itemLayouts = FlowPanel.ItemLayout.values();
        FlowPanel.ItemSize[] itemSizes = FlowPanel.ItemSize.values();
        // Layout is the outer loop, then size, then row count, so the panels for one layout stay
        // together. Each combination adds the ten panels from generatePanels, so the total is
        // layouts × sizes × row counts × 10.
        for (FlowPanel.ItemLayout itemLayout : itemLayouts) {
            for (FlowPanel.ItemSize itemSize : itemSizes) {
                for (HorizontalFlowPanel.RowCount rowType : horizontalRowTypes) {
                    result.addAll(this.generatePanels(new HFlowPanelFactory(
                            itemLayout,
                            itemSize,
                            rowType)));
                }
            }
        }
        return result;
    }

    /**
     * Each call starts a fresh list, so the "(n)" indices restart at (1) for every factory and run
     * to (10) in the order of the calls below. Reordering these calls renumbers the titles and
     * ids.
     */
    private List<Panel> generatePanels(FlowPanelFactory factory) {
        List<Panel> result = new ArrayList<Panel>();
        this.createTest_LinesOfTextWithLogo(factory, result);
        this.createTest_LinesOfTextNoLogo(factory, result);
        this.createTest_ChannelLogo(factory, result);
        this.createTest_AllArtworkPlaceholders(factory, result);
        this.createTest_Artworks(factory, result);
        this.createTest_LogoAsImage(factory, result);
        this.createTest_CellMarkers(factory, result);
        this.createTest_RecordingStates(factory, result);
        this.createTest_ProgressBar(factory, result);
        this.createTest_SwapAllCellsValues(factory, result);
        return result;
    }

    /**
     * Takes the index from the list size before the panel is added, so callers must add the panel
     * afterwards. For example, with two panels already in the list and the name "ContentItems:
     * test logo", the title becomes "(3)ContentItems: test logo " followed by the title the
     * factory gave the panel, and the id is set to the same text.
     */
    private BaseFlowPanelImpl createPanelWithIndexedTitle(FlowPanelFactory flowPanelFactory, List<Panel> currentPanelList, String titleName) {
        BaseFlowPanelImpl panel = flowPanelFactory.createFlowPanel();

        String index = "(" + (currentPanelList.size() + 1) + ")";
        panel.setTitle(index + titleName + " " + panel.getTitle());
        panel.setId(panel.getTitle());
        return panel;
    }

    private void createTest_LinesOfTextWithLogo(FlowPanelFactory flowPanelFactory, List<Panel> currentPanelList) {
        BaseFlowPanelImpl panel = this.createPanelWithIndexedTitle(flowPanelFactory, currentPanelList, "ContentItems: test lines of text with logo");
        panel.setId(panel.getTitle());
        // The helper returns new items on every call, so the logo calls in this test and the
        // noLogo calls in the next test never touch the same instances.
        List<FakeContentItem> items = this.getFakeContentItems_TestLinesOfText(flowPanelFactory, currentPanelList);
        // withChannelLogo runs after the helper's builder calls, including on the items the helper
        // already marked with noLogo().
        for (FakeContentItem item : items) {
            item.withChannelLogo();
        }
        // Collections.unmodifiableList accepts a list of a subtype, which lets this
        // List<FakeContentItem> be passed as the List<Cell> the pager needs; it also wraps the
        // list read-only.
        panel.setCellsPager(new PagerAdapterFromList<Cell>(Collections.unmodifiableList(items), 10));
        currentPanelList.add(panel);
    }

    private void createTest_LinesOfTextNoLogo(FlowPanelFactory flowPanelFactory, List<Panel> currentPanelList) {
        BaseFlowPanelImpl panel = this.createPanelWithIndexedTitle(flowPanelFactory, currentPanelList, "ContentItems: test lines of text no logo");
        panel.setId(panel.getTitle());
        List<FakeContentItem> items = this.getFakeContentItems_TestLinesOfText(flowPanelFactory, currentPanelList);
        for (FakeContentItem item : items) {
            item.noLogo();
        }
        panel.setCellsPager(new PagerAdapterFromList<Cell>(Collections.unmodifiableList(items), 10));
        currentPanelList.add(panel);
    }

    /**
     * Seven items that cover title versus details style and one-, two- and three-line wrapping.
     * The TITLE, WRAP2 and WRAP3 substrings are the markers that
     * FakeDynamicItemUtils.stringToCellText looks for.
     */
    private List<FakeContentItem> getFakeContentItems_TestLinesOfText(FlowPanelFactory flowPanelFactory, List<Panel> currentPanelList) {
        List<FakeContentItem> items = new ArrayList<FakeContentItem>();

        BaseFlowPanelImpl panel = this.createPanelWithIndexedTitle(flowPanelFactory, currentPanelList, "ContentItems: test lines of text no icon");
        panel.setId(panel.getTitle());

        items.add(new FakeContentItem()
                .withLines("TITLE_Line 1 of 3", "Line 2 of 3", "Line 3 of 3")
                .noLogo());
        items.add(new FakeContentItem()
                .withLines("TITLE_Line 1 of 3", "TITLE_Line 2 of 3", "TITLE_Line 3 of 3"));
        items.add(new FakeContentItem()
                .withLines("Line 1 of 3", "Line 2 of 3", "Line 3 of 3"));
        items.add(new FakeContentItem()
                .withLines("TITLE_Line 1 of 2", "Line 2 of 2"));

        items.add(new FakeContentItem()
                .withLines("WRAP2_Line 1 of 2 should wrap on 2 lines because content is long", "Line 2 of 2"));
        items.add(new FakeContentItem()
                .withLines("WRAP3__Line 1 of 1 but is wrapping on 3 lines because it's very long.", "Line 2 of 1"));

        // Long lines with no WRAP marker, so stringToCellText would give each of them a one-line
        // limit.
        items.add(new FakeContentItem()
                .withLines("TITLE_Line 1 of 3 a b c d e f g h i j k l m n o p q r s t u v", "Line 2 of 3 a b c d e f g h i j k l m n o p q r s t u v", "Line 3 of 3 a b c d e f g h i j k l m n o p q r s t u v")
                .noLogo());

        return items;
    }

    private void createTest_ChannelLogo(FlowPanelFactory flowPanelFactory, List<Panel> currentPanelList) {
        BaseFlowPanelImpl panel = this.createPanelWithIndexedTitle(flowPanelFactory, currentPanelList, "ContentItems: test logo");
        panel.setId(panel.getTitle());

        List<Cell> items = new ArrayList<Cell>();

        // Five logo cases: a logo artwork list, null artworks with a short name, null artworks
        // with long strings, null artworks with empty strings, and one hand-built artwork whose
        // URL template does not start with the fake base URL.
        items.add(new FakeContentItem()
                .withLines("Logo with an image")
                .withChannelLogo(new CardLogoInfoManagerImpl(FakeItemsArtworks.logoArtworks, "CBC", "CBC")));

        items.add(new FakeContentItem()
                .withLines("Logo with placeholder only_WRAP2")
                .withChannelLogo(new CardLogoInfoManagerImpl(null, "CBC", "CBC")));

        items.add(new FakeContentItem()
                .withLines("Logo with looong placeholder only_WRAP2")
                .withChannelLogo(new CardLogoInfoManagerImpl(null, "ABC_DEF_HIJ_KLM_NOP.com", "ABC DEF HIJ KLM NOP")));

        items.add(new FakeContentItem()
                .withLines("Logo without image nor placeholder_WRAP2")
                .withChannelLogo(new CardLogoInfoManagerImpl(null, "", "")));

        // Built by hand instead of with FakeItemsArtworks.createArtwork, so its original size is
        // set to 1000 by 1000 rather than derived from its ratio.
        final ArtworkImpl invalidArtwork = new ArtworkImpl();
        invalidArtwork.setUrlTemplate("test.example/fonse/invalid_artwork_url.png");
        invalidArtwork.setOriginalHeight(1000);
        invalidArtwork.setOriginalWidth(1000);
        invalidArtwork.setRatio(ArtworkRatio.RATIO_2x1);
        invalidArtwork.setType(ArtworkType.LOGO_MONOCHROME);

        items.add(new FakeContentItem()
                .withLines("Logo with an invalid image URL")
                .withChannelLogo(new CardLogoInfoManagerImpl(TiCollectionsUtils.<Artwork>listOf(invalidArtwork), "CBC", "CBC")));

        panel.setCellsPager(new PagerAdapterFromList<Cell>(Collections.unmodifiableList(items), 10));
        currentPanelList.add(panel);
    }

    private void createTest_AllArtworkPlaceholders(FlowPanelFactory flowPanelFactory, List<Panel> currentPanelList) {
        BaseFlowPanelImpl panel = this.createPanelWithIndexedTitle(flowPanelFactory, currentPanelList, "ContentItems: test artwork placeholders (no artworks)");
        panel.setId(panel.getTitle());

        List<Cell> items = new ArrayList<Cell>();
        // One item per Placeholder value, labelled with its toString(), so a new enum value adds a
        // cell here with no other change.
        for (ArtworkInfo.Placeholder placeholder : ArtworkInfo.Placeholder.values()) {
            items.add(new FakeContentItem()
                    .withLines("Placeholder", placeholder.toString())
                    .withArtworks(new NoArtworksCardManager(true, placeholder)));
        }

        panel.setCellsPager(new PagerAdapterFromList<Cell>(Collections.unmodifiableList(items), 10));
        currentPanelList.add(panel);
    }

    private void createTest_Artworks(FlowPanelFactory flowPanelFactory, List<Panel> currentPanelList) {
        BaseFlowPanelImpl panel = this.createPanelWithIndexedTitle(flowPanelFactory, currentPanelList, "ContentItems: test artworks");
        panel.setId(panel.getTitle());

        List<Cell> items = new ArrayList<Cell>();

        // Both items share the same series artwork list and differ only in the boolean, which
        // their labels mark as subscribed and unsubscribed.
        items.add(new FakeContentItem()
                .withLines("Valid artwork url", "subscribed")
                .withArtworks(new AssetCardArtworkManagerFactoryImpl.TvShowCardArtworkManager(FakeItemsArtworks.seriesArtworkList, true)));
        items.add(new FakeContentItem()
                .withLines("Valid artwork url", "unsubscribed")
                .withArtworks(new AssetCardArtworkManagerFactoryImpl.TvShowCardArtworkManager(FakeItemsArtworks.seriesArtworkList, false)));

        panel.setCellsPager(new PagerAdapterFromList<Cell>(Collections.unmodifiableList(items), 10));
        currentPanelList.add(panel);
    }

    private void createTest_LogoAsImage(FlowPanelFactory flowPanelFactory, List<Panel> currentPanelList) {
        BaseFlowPanelImpl panel = this.createPanelWithIndexedTitle(flowPanelFactory, currentPanelList, "ContentItems: test logo artworks");
        panel.setTitle("ContentItems: test logo artworks" + panel.getTitle());
        // The id has to be set again because the title was just changed after the helper had
        // already copied it into the id.
        panel.setId(panel.getTitle());

        List<Cell> items = new ArrayList<Cell>();

        // Four items cross the logo list or null artworks with true and false, pairing true with
        // the glowing blue background and false with its disabled variant. The last item uses
        // FakeItemsArtworks.invalidArtworkUrls with true.
        items.add(new FakeContentItem()
                .withLines("Valid artwork url", "subscribed")
                .withLogoAsArtworks(
                        new LogoArtworkManager(FakeItemsArtworks.logoArtworks, true),
                        ApplicationResource.CELL_BACKGROUND_GLOWING_BLUE,
                        "Placeholder"));
        items.add(new FakeContentItem()
                .withLines("Valid artwork url", "unsubscribed")
                .withLogoAsArtworks(
                        new LogoArtworkManager(FakeItemsArtworks.logoArtworks, false),
                        ApplicationResource.CELL_BACKGROUND_GLOWING_BLUE_DISABLED,
                        "Placeholder"));
        items.add(new FakeContentItem()
                .withLines("No artworks url", "subscribed")
                .withLogoAsArtworks(
                        new LogoArtworkManager(null, true),
                        ApplicationResource.CELL_BACKGROUND_GLOWING_BLUE,
                        "Placeholder"));
        items.add(new FakeContentItem()
                .withLines("No artworks url", "unsubscribed")
                .withLogoAsArtworks(
                        new LogoArtworkManager(null, false),
                        ApplicationResource.CELL_BACKGROUND_GLOWING_BLUE_DISABLED,
                        "Placeholder"));

        items.add(new FakeContentItem()
                .withLines("Artworks url invalid, fallback on placeholder_WRAP2")
                .withLogoAsArtworks(
                        new LogoArtworkManager(FakeItemsArtworks.invalidArtworkUrls, true),
                        ApplicationResource.CELL_BACKGROUND_GLOWING_BLUE_DISABLED,
                        "Placeholder"));

        panel.setCellsPager(new PagerAdapterFromList<Cell>(Collections.unmodifiableList(items), 10));
        currentPanelList.add(panel);
    }

    private void createTest_CellMarkers(FlowPanelFactory flowPanelFactory, List<Panel> currentPanelList) {
        BaseFlowPanelImpl panel = this.createPanelWithIndexedTitle(flowPanelFactory, currentPanelList, "ContentItems: test markers");
        // The cell list stays empty, yet the panel is still added and takes its slot in the "(n)"
        // numbering.
        List<Cell> items = new ArrayList<Cell>();
        panel.setCellsPager(new PagerAdapterFromList<Cell>(Collections.unmodifiableList(items), 10));
        currentPanelList.add(panel);
    }

    private void createTest_RecordingStates(FlowPanelFactory flowPanelFactory, List<Panel> currentPanelList) {
        BaseFlowPanelImpl panel = this.createPanelWithIndexedTitle(flowPanelFactory, currentPanelList, "ContentItems: test recording states");
        List<Cell> items = new ArrayList<Cell>();
        // One item per Marker value, each given that marker as its recording state.
        for (Marker marker : Marker.values()) {
            items.add(new FakeContentItem()
                    .withLines("Recording state", marker.toString())
                    .withRecordingStateMarker(marker));
        }
        panel.setCellsPager(new PagerAdapterFromList<Cell>(Collections.unmodifiableList(items), 10));
        currentPanelList.add(panel);
    }

    private void createTest_ProgressBar(FlowPanelFactory flowPanelFactory, List<Panel> currentPanelList) {
        BaseFlowPanelImpl panel = this.createPanelWithIndexedTitle(flowPanelFactory, currentPanelList, "ContentItems: test progress bar");
        List<Cell> items = new ArrayList<Cell>();
        // Each now() call reads the clock separately, so start and end are taken a moment apart.
        // The label percentages follow from the offsets: start 30 s ago and end in 30 s gives 30
        // of 60 s elapsed, which is 50%, and -95 s to +5 s gives 95 of 100 s, which is 95%.
        items.add(new FakeContentItem()
                .withLines("0% Progress bar", "10 minutes")
                .withProgress(dateProvider, dateProvider.now(), SCRATCHDateUtils.addMinutes(dateProvider.now(), 10)));
        items.add(new FakeContentItem()
                .withLines("0% Progress bar", "30 seconds")
                .withProgress(dateProvider, dateProvider.now(), SCRATCHDateUtils.addSeconds(dateProvider.now(), 30)));
        items.add(new FakeContentItem()
                .withLines("0% Progress bar", "1 seconds")
                .withProgress(dateProvider, dateProvider.now(), SCRATCHDateUtils.addSeconds(dateProvider.now(), 1)));
        items.add(new FakeContentItem()
                .withLines("50% Progress bar", "30 seconds")
                .withProgress(dateProvider, SCRATCHDateUtils.addSeconds(dateProvider.now(), -30), SCRATCHDateUtils.addSeconds(dateProvider.now(), 30)));
        items.add(new FakeContentItem()
                .withLines("95% Progress bar", "5 seconds")
                .withProgress(dateProvider, SCRATCHDateUtils.addSeconds(dateProvider.now(), -95), SCRATCHDateUtils.addSeconds(dateProvider.now(), 5)));
        // Start and end are equal here, a zero-length span.
        items.add(new FakeContentItem()
                .withLines("0% Progress bar", "0 seconds")
                .withProgress(dateProvider, dateProvider.now(), dateProvider.now()));

        panel.setCellsPager(new PagerAdapterFromList<Cell>(Collections.unmodifiableList(items), 10));
        currentPanelList.add(panel);
    }

    private void createTest_SwapAllCellsValues(FlowPanelFactory flowPanelFactory, List<Panel> currentPanelList) {
        BaseFlowPanelImpl panel = this.createPanelWithIndexedTitle(flowPanelFactory, currentPanelList, "ContentItems: swapping cells values");
        panel.setId(panel.getTitle());

        List<FakeContentItem> items = new ArrayList<FakeContentItem>();

        // Six items built with indices 0 to 5 go into a single FakeSwitchingContentItemProxy, so
        // this panel holds one cell instead of six.
        for (int i = 0; i < 6; i++) {
            items.add(new FakeContentItem(i));
        }

        panel.setCellsPager(new PagerAdapterFromList<Cell>(TiCollectionsUtils.<Cell>listOf(new FakeSwitchingContentItemProxy(items)), 10));
        currentPanelList.add(panel);
    }

    /**
     * Holds one layout, size and row-count combination and stamps it on every panel it makes.
     */
    private static class HFlowPanelFactory extends FlowPanelFactory {
        private final FlowPanel.ItemLayout itemLayout;
        private final FlowPanel.ItemSize itemSize;
        private final HorizontalFlowPanel.RowCount rowCount;

        HFlowPanelFactory(FlowPanel.ItemLayout itemLayout,
                          FlowPanel.ItemSize itemSize,
                          HorizontalFlowPanel.RowCount rowCount) {
            this.itemLayout = itemLayout;
            this.itemSize = itemSize;
            this.rowCount = rowCount;
        }

        /**
         * Returns a new panel on each call, which callers need because they rewrite its title and
         * id. Every panel gets CONTENT_ITEM_SDTV as its item type and a title of the form
         * size-layout-RowCount.count, built from the values' toString().
         */
        @Override
        BaseFlowPanelImpl createFlowPanel() {
            HorizontalFlowPanelImpl panel = new HorizontalFlowPanelImpl();
            panel.setItemType(FlowPanel.ItemType.CONTENT_ITEM_SDTV);
            panel.setItemLayout(itemLayout);
            panel.setItemSize(itemSize);
            panel.rowCount = rowCount;
            panel.setTitle(itemSize + "-" + itemLayout + "-RowCount." + rowCount);
            return panel;
        }
    }

    /**
     * Lets generatePanels and the test builders create panels without knowing the panel class.
     * createFlowPanel must return a fresh panel on every call.
     */
    private abstract static class FlowPanelFactory {
        abstract BaseFlowPanelImpl createFlowPanel();
    }

}
