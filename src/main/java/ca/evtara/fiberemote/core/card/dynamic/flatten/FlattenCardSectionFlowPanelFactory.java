/*
 * Builds the flow panels that show card sections, each pairing an items processor, a cell
 * decorator, a title and an item type. Each section method picks those four pieces for one section
 * kind (showtimes, programs, people, on-demand assets or reviews). It then funnels them into
 * createFlowPanels, which chooses the horizontal or vertical panel class from the layout fixed at
 * construction. The services held by the factory are handed to the decorators and adapters it
 * builds, so one factory serves all sections of a card with the same layout.
 */
package ca.evtara.fiberemote.core.card.dynamic.flatten;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.asd.programdetail.Person;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.ItemsProcessor;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.*;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.EmptyListCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.ReviewItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.PersonToContentItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.flatten.FlattenAssetSearchResultItemToContentItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.NoOpItemProcessor;
import ca.evtara.fiberemote.core.ui.dynamic.panel.CardSectionFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalCardSectionFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VerticalCardSectionFlowPanelImpl;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public class FlattenCardSectionFlowPanelFactory implements Serializable
{
    /**
     * Fixed per factory instance; createFlowPanels switches on it for every panel built.
     */
    public enum Layout
    {
        HORIZONTAL,
        VERTICAL
    }

    private final Layout layout;
    private final NavigationService navigationService;
    private final TransactionServiceProvider transactionServiceProvider;
    private final VodProvidersService vodProviderService;
    private final DownloadAssetService downloadAssetService;
    private final AnalyticsService analyticsService;
    /**
     * Builds the cell decorator for showtimes and programs sections; the factory only forwards the
     * seen flag, analytics page and title to it.
     */
    private final CellDecoratorFactories$ForProgramSearchResultItem programSearchResultItemDecorator;
    /**
     * Account id stream handed to the on-demand asset adapter; the factory itself never reads it.
     */
    private final SCRATCHObservable<SCRATCHStateData<String>> tvAccountId;

    public FlattenCardSectionFlowPanelFactory(Layout layout, NavigationService navigationService, TransactionServiceProvider transactionServiceProvider, VodProvidersService vodProviderService,
                                              DownloadAssetService downloadAssetService, AnalyticsService analyticsService, SCRATCHObservable<SCRATCHStateData<String>> tvAccountId, CellDecoratorFactories$ForProgramSearchResultItem programSearchResultItemDecorator)
    {
        this.layout = layout;
        this.navigationService = navigationService;
        this.transactionServiceProvider = transactionServiceProvider;
        this.vodProviderService = vodProviderService;
        this.downloadAssetService = downloadAssetService;
        this.analyticsService = analyticsService;
        this.tvAccountId = tvAccountId;
        this.programSearchResultItemDecorator = programSearchResultItemDecorator;
    }

    /**
     * Showtimes and programs panels differ only in the flag passed on: false here, true for
     * programs.
     */
    CardSectionFlowPanel<ProgramSearchResultItem> createShowtimesCardSectionFlowPanels(CardSection<List<ProgramSearchResultItem>, List<Cell>> cardSection)
    {
        return createShowTimesFlowPanels(cardSection, false);
    }

    CardSectionFlowPanel<ProgramSearchResultItem> createProgramsCardSectionFlowPanels(CardSection<List<ProgramSearchResultItem>, List<Cell>> cardSection)
    {
        return createShowTimesFlowPanels(cardSection, true);
    }

    /**
     * The title and analytics page both come from the section's own type, so the same method
     * serves any section built from program search result items. Items pass through unchanged via
     * the no-op processor.
     */
    private CardSectionFlowPanel<ProgramSearchResultItem> createShowTimesFlowPanels(CardSection<List<ProgramSearchResultItem>, List<Cell>> cardSection, boolean isSeen)
    {
        String sectionTitle = cardSection.getSectionType().getLocalizedString().get();
        return createFlowPanels(new NoOpItemProcessor<>(), getShowTimesFlowPanelsCellDecorator(isSeen, cardSection.getSectionType().getAnalyticsEventPageName(), sectionTitle), sectionTitle, FlowPanel.ItemType.CONTENT_ITEM_SDTV);
    }

    private CellDecorator<ProgramSearchResultItem> getShowTimesFlowPanelsCellDecorator(boolean isSeen, FonseAnalyticsEventPageName analyticsPage, String sectionTitle)
    {
        return programSearchResultItemDecorator.createForProgramSearchResultItem(isSeen, analyticsPage, sectionTitle);
    }

    CardSectionFlowPanel<Person> createPeopleCardSectionFlowPanels()
    {
        // People panels use the fixed PEOPLE section type for both the title and the analytics
        // parameters rather than a passed-in section.
        return createFlowPanels(new NoOpItemProcessor<Person>(), new PersonToContentItemAdapter(navigationService, analyticsService, AnalyticsEventParametersBuilder.from(CardSection.Type.PEOPLE.getAnalyticsEventPageName())), CardSection.Type.PEOPLE.getLocalizedString().get(), FlowPanel.ItemType.CONTENT_ITEM_PERSON);
    }

    /**
     * Unlike the other sections, on-demand items arrive grouped, so the flatten processor turns
     * the groups into single assets, whose type is what the content item adapter is declared to
     * decorate.
     */
    CardSectionFlowPanel<AssetsSearchResultItem> createVodAssetCardSectionFlowPanels()
    {
        FlattenAssetSearchResultItemToContentItemAdapter cellDecorator = getVodAssetCardSectionFlowPanelsCellDecorator(CardSection.Type.ON_DEMAND.getAnalyticsEventPageName());
        return createFlowPanels(new FlattenAssetsSearchResultItemsProcessor(), cellDecorator, CardSection.Type.ON_DEMAND.getLocalizedString().get(), FlowPanel.ItemType.CONTENT_ITEM_SDTV);
    }

    private FlattenAssetSearchResultItemToContentItemAdapter getVodAssetCardSectionFlowPanelsCellDecorator(FonseAnalyticsEventPageName vodPage)
    {
        return new FlattenAssetSearchResultItemToContentItemAdapter(navigationService, vodProviderService, transactionServiceProvider, analyticsService, downloadAssetService, tvAccountId, vodPage);
    }

    /**
     * On the web platform the movie title becomes the panel title; every other platform gets the
     * localized reviews heading. Items pass through the no-op processor, and the cells use an
     * empty-list decorator.
     */
    CardSectionFlowPanel<ReviewItem> createReviewsFlowPanels(String movieTitle)
    {
        String title;
        if (CorePlatform.getCurrentPlatform() == CorePlatform.WEB)
        {
            title = movieTitle;
        }
        else
        {
            title = CoreLocalizedStrings.DYNAMIC_CARD_SECTION_REVIEWS.get();
        }

        return createFlowPanels(new NoOpItemProcessor<ReviewItem>(), new EmptyListCellDecorator<>(), title, FlowPanel.ItemType.REVIEW_ITEM);
    }

    /**
     * Creates a {@link CardSectionFlowPanel} ready to be used for a {@link CardSection}.
     *
     * @param itemsProcessor A {@link ItemsProcessor} to process the items of the section
     * @param cellDecorator A CellDecorator used to decorate the cells from the section
     * @param title The title of the section
     * @param itemType The {@link FlowPanel.ItemType} of the panel items
     * @param <T> The type of ItemsProcessor source items.
     * @param <R> The type of the {@link Cell} items.
     * @return A panel for the section.
     */
    private <T, R> CardSectionFlowPanel<T> createFlowPanels(ItemsProcessor<T, R> itemsProcessor, CellDecorator<R> cellDecorator, String title, FlowPanel.ItemType itemType)
    {
        // The generics tie the two pieces together: the decorator must accept exactly the item
        // type the processor outputs, or the call does not compile.
        CardSectionFlowPanel<T> flowPanel;
        switch (layout)
        {
            case HORIZONTAL:
                flowPanel = new HorizontalCardSectionFlowPanelImpl<>(itemsProcessor, cellDecorator, title, itemType);
                break;
            case VERTICAL:
                // The vertical panel takes an extra boolean argument, passed as false for every
                // section built here.
                flowPanel = new VerticalCardSectionFlowPanelImpl<>(itemsProcessor, cellDecorator, title, itemType, false);
                break;
            default:
                // Only reached if a Layout constant exists without a matching case here.
                throw new UnexpectedEnumValueException(layout);

        }
        return flowPanel;
    }
}
