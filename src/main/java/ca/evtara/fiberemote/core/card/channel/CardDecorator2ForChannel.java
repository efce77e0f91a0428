/*
 * Turns the streams of one ChannelCardUseCase into the observables a card screen reads. The
 * constructor wires everything once. A shared channel stream feeds the summary labels, the button
 * list and the on-screen offer lookup. The subscription state drives the status label and,
 * combined with the offer and the features configuration, the subscribe message. Three flow panels
 * are each fed by one use-case list that is turned into decorated cells and then a pager. Most
 * getters return these stored objects; background builds a new observable on each call.
 */
package ca.evtara.fiberemote.core.card.channel;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.CardDecoratorBuilders;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.buttons.channel.ChannelCardButtonsProvider;
import ca.evtara.fiberemote.core.card.impl.cardsection.helper.CardAvailabilityHelper;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.dynamic.impl.MetaProgressBarImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForChannelUseCase;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService2;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.DynamicContentTransformers;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecoratorFactories$ForEpgChannelTimeshift;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecoratorFactories$ForProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecoratorFactories$ForPvrItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecoratorFactories$NavigationStrategy;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ChannelArtworksImageFlowObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collections;
import java.util.List;

/**
 * Card of a channel: its name and number, its logo and artworks, its buttons, and three panels:
 * the programs that can still be watched from their start (time-shift), the coming shows, and the
 * recordings of the channel. A panel without cells is left out. An unsubscribed channel without an
 * on-screen offer tells how to subscribe.
 */
public class CardDecorator2ForChannel extends SCRATCHAttachableOnce implements CardDecorator2
{
    /**
     * Margin kept around the logo drawn on the channel artworks.
     */
    private static final double LOGO_MARGIN_PERCENTAGE = 0.1;

    /**
     * Read after construction by the panel builders and by background, so it must be assigned
     * before any of them runs.
     */
    private final ChannelCardUseCase channelCardUseCase;
    private final Summary summary;
    private final SCRATCHObservable<List<CardButtonEx>> buttons;
    private final SCRATCHObservable<CardStatusLabel> statusLabel;
    private final SCRATCHObservable<List<MetaMessageLabel>> additionalMessages;
    private final SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels;

    /**
     * Playback availability and UHD availability are not shown on a channel card: its programs show
     * them.
     */
    public CardDecorator2ForChannel(ChannelCardUseCase channelCardUseCase,
                                    PlaybackAvailabilityService2 playbackAvailabilityService2,
                                    UhdAvailabilityService uhdAvailabilityService,
                                    ChannelCardButtonsProvider channelCardButtonsProvider,
                                    SCRATCHObservable<SCRATCHStateData<FeaturesConfiguration>> featuresConfiguration,
                                    CellDecoratorFactories$ForEpgChannelTimeshift timeshiftCellDecoratorFactory,
                                    CellDecoratorFactories$ForProgramSearchResultItem programsCellDecoratorFactory,
                                    CellDecoratorFactories$ForPvrItem pvrItemsCellDecoratorFactory,
                                    Route route,
                                    OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase)
    {
        this.channelCardUseCase = channelCardUseCase;
        // One shared channel stream is handed to the summary, the buttons provider and the offer
        // lookup below.
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel = channelCardUseCase.epgChannel().share();

        this.summary = new ChannelSummary(channel);
        // The provider is called once with the channel stream, and the list it returns is wrapped
        // in a single-value observable, so buttons() always emits that same list.
        this.buttons = SCRATCHObservables.just(channelCardButtonsProvider.buttonsFor(channel));
        // NOT_SUBSCRIBED appears only when the lookup succeeded and its data is exactly FALSE:
        // success(false) gives NOT_SUBSCRIBED, while success(true), a failure or null data give
        // NONE. distinctUntilChanged drops repeats of the same label.
        this.statusLabel = channelCardUseCase.isSubscribed()
                .map(isSubscribed -> isSubscribed.isSuccess() && Boolean.FALSE.equals(isSubscribed.getData()) ? CardStatusLabel.NOT_SUBSCRIBED : CardStatusLabel.NONE)
                .distinctUntilChanged();

        // switchMap replaces the previous offer lookup whenever the channel state changes, and the
        // lookup is keyed by the channel's supplier id. A channel that is not loaded or has failed
        // yields an empty optional, so the combination below still receives an offer value.
        SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseOffer>> offer = channel.switchMap(epgChannel -> epgChannel.isSuccess()
                ? onScreenPurchaseOfferForChannelUseCase.offerForChannel(epgChannel.getNonNullData().getSupplierId())
                : SCRATCHObservables.just(SCRATCHOptional.<OnScreenPurchaseOffer>empty()));
        // The same observable instances that are appended to the builder are passed to values.from
        // in the mapper, so these locals must stay the ones appended.
        SCRATCHObservable<SCRATCHStateData<Boolean>> isSubscribed = channelCardUseCase.isSubscribed();
        this.additionalMessages = SCRATCHObservableCombineLatest.builder()
                .append(isSubscribed)
                .append(offer)
                .append(featuresConfiguration)
                .buildEx()
                .map(values -> {
                    SCRATCHStateData<Boolean> subscribed = values.from(isSubscribed);
                    boolean isNotSubscribed = subscribed.isSuccess() && Boolean.FALSE.equals(subscribed.getData());
                    // The message is shown only for a confirmed unsubscribed channel with no
                    // offer. For example, success(false) with an empty offer gives one message;
                    // the same state with an offer present, or any success(true), gives an empty
                    // list.
                    if (!isNotSubscribed || values.from(offer).isPresent())
                    {
                        return Collections.<MetaMessageLabel>emptyList();
                    }
                    SCRATCHStateData<FeaturesConfiguration> features = values.from(featuresConfiguration);
                    // The redirect feature counts only when the configuration loaded successfully;
                    // a loading or failed configuration selects the banner text for no redirect.
                    boolean canRedirectToSubscribe = features.isSuccess() && features.getNonNullData().isFeatureEnabled(Feature.CAN_REDIRECT_TO_MY_BELL_MOBILE);
                    return TiCollectionsUtils.listOf(CardDecoratorBuilders.additionalMessage(MetaLabel.Image.AVAILABILITY_SUBSCRIBE_CALL_US,
                            CardAvailabilityHelper.getAvailabilityBannerMessageForCurrentFlavor(canRedirectToSubscribe, false)));
                });

        // One page name is shared by the cell decorators of all three panels.
        FonseAnalyticsEventPageName pageName = FonseAnalyticsEventPageName.None.sharedInstance();
        // The panels are created once and listed in a fixed order: time-shift, coming shows,
        // recordings. Emptiness is checked afterwards by the transformer, so a channel with no
        // recordings still shows the other two panels in that order.
        this.panels = SCRATCHObservables.just(SCRATCHStateData.createSuccess(TiCollectionsUtils.<Panel>listOf(
                        timeshiftPanel(timeshiftCellDecoratorFactory, pageName),
                        futureShowsPanel(programsCellDecoratorFactory, pageName),
                        recordingsPanel(pvrItemsCellDecoratorFactory, pageName))))
                .compose(DynamicContentTransformers.keepOnlyNonEmptyPanels());
    }

    private Panel timeshiftPanel(CellDecoratorFactories$ForEpgChannelTimeshift cellDecoratorFactory, FonseAnalyticsEventPageName pageName)
    {
        BaseFlowPanelImpl panel = newPanel(CoreLocalizedStrings.CARD_SECTION_TYPE_SHOWS_TIMESHIFT.get());
        // panel.getTitle() is passed to the decorator, so newPanel must set the title before this
        // point. The cells play the program on the device.
        CellDecorator<EpgChannelTimeshift> decorator = cellDecoratorFactory.createForEpgChannelTimeShift(
                CellDecoratorFactories$NavigationStrategy.PLAY_ON_DEVICE, pageName, panel.getTitle(), true);
        // The same pipeline is used by all three panels: a use-case list state is decorated into
        // cells, then turned into the pager the panel reads.
        panel.setCellsPagerObservable(channelCardUseCase.availableTimeShiftPrograms()
                .compose(DynamicContentTransformers.decorateToCells(decorator))
                .compose(DynamicContentTransformers.listStateDataToCellPager()));
        return panel;
    }

    private Panel futureShowsPanel(CellDecoratorFactories$ForProgramSearchResultItem cellDecoratorFactory, FonseAnalyticsEventPageName pageName)
    {
        BaseFlowPanelImpl panel = newPanel(CoreLocalizedStrings.CARD_SECTION_TYPE_SHOWS_CHANNEL.get());
        CellDecorator<ProgramSearchResultItem> decorator = cellDecoratorFactory.createForProgramSearchResultItem(false, pageName, panel.getTitle());
        panel.setCellsPagerObservable(channelCardUseCase.availableFutureShows()
                .compose(DynamicContentTransformers.decorateToCells(decorator))
                .compose(DynamicContentTransformers.listStateDataToCellPager()));
        return panel;
    }

    private Panel recordingsPanel(CellDecoratorFactories$ForPvrItem cellDecoratorFactory, FonseAnalyticsEventPageName pageName)
    {
        BaseFlowPanelImpl panel = newPanel(CoreLocalizedStrings.CARD_SECTION_TYPE_RECORDINGS.get());
        // Recording cells show the series and episode title on their text lines and give start
        // dates as relative dates.
        CellDecorator<BaseSinglePvrItem> decorator = cellDecoratorFactory.createForPvrItems(ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE,
                ProgramStartDateFormatting.RELATIVE_DATE, true, pageName, panel.getTitle());
        panel.setCellsPagerObservable(channelCardUseCase.recordedRecordings()
                .compose(DynamicContentTransformers.decorateToCells(decorator))
                .compose(DynamicContentTransformers.listStateDataToCellPager()));
        return panel;
    }

    /**
     * All three panels get a horizontal layout and the SDTV content item type, so a change here
     * affects every panel of the card.
     */
    private static BaseFlowPanelImpl newPanel(String title)
    {
        BaseFlowPanelImpl panel = new HorizontalFlowPanelImpl();
        panel.setTitle(title);
        panel.setItemType(FlowPanel.ItemType.CONTENT_ITEM_SDTV);
        return panel;
    }

    /**
     * The channel artworks, with the channel name while they load or when there are none.
     */
    @Override
    public SCRATCHObservable<ImageFlow> background(int maxWidthInPixels, int maxHeightInPixels)
    {
        // Calls epgChannel() again rather than reusing the shared stream built in the constructor.
        // A channel that is not loaded or has failed maps to a successful empty name, so the name
        // input always has a success value, and the logo keeps the 0.1 margin.
        return ChannelArtworksImageFlowObservable.from(channelCardUseCase.artworks(),
                channelCardUseCase.epgChannel().map(channel -> channel.isSuccess()
                        ? SCRATCHStateData.createSuccess(channel.getNonNullData().getName())
                        : SCRATCHStateData.createSuccess("")),
                maxWidthInPixels, maxHeightInPixels,
                SCRATCHObservables.just(SCRATCHStateData.createSuccess(true)),
                EnvironmentFactory.currentServiceFactory.provideArtworkService(),
                LOGO_MARGIN_PERCENTAGE);
    }

    /**
     * The channel is shown by its background alone.
     */
    @Override
    public SCRATCHObservable<ImageFlow> artwork(int maxWidthInPixels, int maxHeightInPixels)
    {
        // Emits the shared None image flow once.
        return SCRATCHObservables.just(ImageFlow.None.sharedInstance());
    }

    @Override
    public Summary summary()
    {
        return summary;
    }

    @Override
    public Detail detail()
    {
        // A channel card has no detail section.
        return CardDecorator2.None.instance();
    }

    @Override
    public SCRATCHObservable<List<CardButtonEx>> buttons()
    {
        return buttons;
    }

    @Override
    public SCRATCHObservable<List<MetaMessageLabel>> additionalMessages()
    {
        return additionalMessages;
    }

    @Override
    public SCRATCHObservable<CardStatusLabel> statusLabel()
    {
        return statusLabel;
    }

    @Override
    public LayoutHint layoutHint()
    {
        return LayoutHint.NONE;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels()
    {
        return panels;
    }

    /**
     * The name of the channel as title and its number as subtitle.
     */
    private static class ChannelSummary implements Summary
    {
        /**
         * Title and subtitle are built once from the shared channel stream in the constructor.
         */
        private final MetaLabel title;
        private final MetaLabel subtitle;
        /**
         * One empty label is shared by headline and description.
         */
        private final MetaLabel empty = CardDecoratorBuilders.label("");
        /**
         * The progress bar exists but is hidden, since a channel has no progress to show.
         */
        private final MetaProgressBar progress = new MetaProgressBarImpl().setIsVisible(false);

        ChannelSummary(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel)
        {
            // The title is the channel name, or an empty string until the channel loads
            // successfully.
            this.title = CardDecoratorBuilders.label(channel.map(epgChannel -> epgChannel.isSuccess() ? epgChannel.getNonNullData().getName() : ""));
            // The channel number is formatted through the localized mask; the subtitle stays empty
            // while the channel is loading or has failed.
            this.subtitle = CardDecoratorBuilders.label(channel.map(epgChannel -> epgChannel.isSuccess()
                    ? CoreLocalizedStrings.CHANNEL_NUMBER_MASK.getFormatted(epgChannel.getNonNullData().getChannelNumber())
                    : ""));
        }

        @Override
        public MetaLabel title()
        {
            return title;
        }

        @Override
        public MetaLabel subtitle()
        {
            return subtitle;
        }

        @Override
        public MetaLabel headline()
        {
            return empty;
        }

        @Override
        public MetaLabel description()
        {
            return empty;
        }

        @Override
        public MetaProgressBar progress()
        {
            return progress;
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> badges()
        {
            // Badges, labels and critics scores each emit one empty list, built anew on every
            // call.
            return SCRATCHObservables.just(Collections.<MetaLabel>emptyList());
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> labels()
        {
            return SCRATCHObservables.just(Collections.<MetaLabel>emptyList());
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> criticsScores()
        {
            return SCRATCHObservables.just(Collections.<MetaLabel>emptyList());
        }
    }
}
