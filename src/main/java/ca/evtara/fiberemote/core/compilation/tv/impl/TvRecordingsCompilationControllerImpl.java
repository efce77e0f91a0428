/*
 * Builds the sections and rows of a TV recordings page by loading every page up front instead of
 * on scroll. On attach it wraps the page's panel pager in a PagerList and keeps requesting pages
 * until none remain. It then gives each SeriesSeasonEpisodesFlowPanel its own cell PagerList,
 * combines their new-items events, and keeps requesting episode pages until no pager has a next
 * page. Only then does it publish, through the sections behavior subject, one SectionImpl per
 * panel holding RowForRecordingCellImpl rows built from RecordingCell items. Each row derives its
 * title, subtitle, accessible text and card buttons from its cell, and on execute either runs a
 * play-on-device button or navigates to the cell's route.
 */
package ca.evtara.fiberemote.core.compilation.tv.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.HumanReadableDateFormatter;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.CardController;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.cardbutton.CardButton;
import ca.evtara.fiberemote.core.compilation.tv.TvCompilationController;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.RecordingCell;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.ui.dynamic.cell.AssetCell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.page.PagerList;
import ca.evtara.fiberemote.core.ui.dynamic.page.RecordingsPageController;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.SeriesSeasonEpisodesFlowPanel;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The controller used to represent the cells for the recordings page on TV.
 *
 * It manually fetches all the pages of the sections, and all the pages of the episodes in each section.
 */
public class TvRecordingsCompilationControllerImpl extends BaseControllerImpl implements TvCompilationController
{
    /**
     * Shared formatter handed to every row for duration text, so all rows format durations the
     * same way.
     */
    private final HumanReadableDateFormatter humanReadableDateFormatter = HumanReadableDateFormatter.sharedInstance();
    /**
     * Created here with no value passed in; it is fed only from onPagerListUpdated (empty list) or
     * onNewItemsForPagers (built sections), so observers see nothing until all paging is finished.
     */
    private final SCRATCHBehaviorSubject<List<Section>> sections = SCRATCHObservables.behaviorSubject();

    /**
     * Supplies the page title and the panel pager; it is attached in doAttach and lives in the
     * same subscription manager as the pager lists.
     */
    private final RecordingsPageController recordingsPageController;
    /**
     * Given to every PagerList this controller creates, both the sections pager and each episodes
     * pager.
     */
    private final SCRATCHOperationQueue operationQueue;
    private final NavigationService navigationService;
    private final MediaPlayer mediaPlayer;
    private final CardService cardService;
    /**
     * This and most fields below are not used by the controller itself; getRows passes them
     * unchanged into each RowForRecordingCellImpl.
     */
    private final ControllerFactory controllerFactory;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final PvrService pvrService;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final Toaster toaster;
    private final ParentalControlService parentalControlService;
    private final ProgramDetailService programDetailService;
    private final DownloadAssetService downloadAssetService;
    private final ChannelByIdService channelByIdService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final DateProvider dateProvider;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    
    /**
     * Only stores dependencies; no pager or subscription exists until doAttach runs.
     */
    public TvRecordingsCompilationControllerImpl(final RecordingsPageController recordingsPageController,
                                                 final SCRATCHOperationQueue operationQueue,
                                                 final NavigationService navigationService,
                                                 final MediaPlayer mediaPlayer,
                                                 final CardService cardService,
                                                 final ControllerFactory controllerFactory,
                                                 final DateFormatter dateFormatter,
                                                 final DateFormatterAccessible dateFormatterAccessible,
                                                 final PvrService pvrService,
                                                 final MetaUserInterfaceService metaUserInterfaceService,
                                                 final Toaster toaster,
                                                 final ParentalControlService parentalControlService,
                                                 final ProgramDetailService programDetailService,
                                                 final DownloadAssetService downloadAssetService,
                                                 final ChannelByIdService channelByIdService,
                                                 final PlaybackAvailabilityService playbackAvailabilityService,
                                                 final DateProvider dateProvider,
                                                 final SCRATCHObservable<SessionConfiguration> sessionConfiguration)
    {
        this.recordingsPageController = recordingsPageController;
        this.operationQueue = operationQueue;
        this.navigationService = navigationService;
        this.mediaPlayer = mediaPlayer;
        this.cardService = cardService;
        this.controllerFactory = controllerFactory;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.pvrService = pvrService;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.toaster = toaster;
        this.parentalControlService = parentalControlService;
        this.programDetailService = programDetailService;
        this.downloadAssetService = downloadAssetService;
        this.channelByIdService = channelByIdService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.dateProvider = dateProvider;
        this.sessionConfiguration = sessionConfiguration;
    }

    @Override
    public String getTitle()
    {
        // Delegates so the compilation shows the same title as the underlying recordings page.
        return recordingsPageController.getTitle();
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Parent attach runs first so base subscriptions exist before the paging chain starts.
        super.doAttach(subscriptionManager);

        // Subscribes to panel pages before the page controller is attached below; both
        // subscriptions share one manager, so detaching releases the pagers and the controller
        // together.
        attachToPages(subscriptionManager);

        subscriptionManager.add(recordingsPageController.attach());
    }

    private void attachToPages(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Wraps the page's panel pager updates in a PagerList titled after the page; it produces
        // the sections, one panel per section.
        PagerList<Panel> sectionsPagerList = new PagerList<>(operationQueue,
                                                             recordingsPageController.getPage().onPanelsPagerUpdated(),
                                                             recordingsPageController.getPage().getTitle());

        // The callback is a static class given this controller as callback object, and receives a
        // subscription manager with every page event; onPagerListUpdated attaches the episode
        // pagers to that manager.
        sectionsPagerList.onNewItemsEvent().subscribeWithChildSubscriptionManager(subscriptionManager, this, new OnNewItemsCallback(sectionsPagerList));

        // Attaching the pager list ties its lifetime to this controller's attachment.
        subscriptionManager.add(sectionsPagerList.attach());

        // Requests only the first page here; every later page is requested from onPagerListUpdated
        // when the previous one arrives.
        if (sectionsPagerList.hasNext())
        {
            sectionsPagerList.next();
        }
    }

    /**
     * Runs once per panel page. Pages are chained: while hasNext is true it only asks for the next
     * one, so with three panel pages the first two events just call next and the third builds the
     * episode pagers.
     */
    private void onPagerListUpdated(PagerList.Page<? extends Panel> page, PagerList<Panel> sectionsPagerList, SCRATCHSubscriptionManager subscriptionManager)
    {
        if (page.getPagerList().hasNext())
        {
            // Returning here without building anything keeps sections unpublished until the last
            // panel page has loaded.
            page.getPagerList().next();
        }
        else
        {
            // Sized to the panel count as an upper bound; panels that are not season-episode flow
            // panels add no entry.
            List<SCRATCHPair<String, PagerList<Cell>>> sectionsTitleAndPagerListPairs = new ArrayList<>(sectionsPagerList.getItems().size());
            // Collects the new-items event of every episode pager so a single subscriber hears
            // about a page arriving in any section.
            SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();

            for (Panel panel : sectionsPagerList.getItems())
            {
                // Only season-episode flow panels become sections; any other panel type is skipped
                // and shows nothing.
                if (panel instanceof SeriesSeasonEpisodesFlowPanel)
                {
                    SeriesSeasonEpisodesFlowPanel seasonEpisodesFlowPanel = (SeriesSeasonEpisodesFlowPanel) panel;
                    PagerList<Cell> episodesPagerList = new PagerList<>(operationQueue,
                                                                        seasonEpisodesFlowPanel.onCellsPagerUpdated(),
                                                                        seasonEpisodesFlowPanel.getTitle());
                    // The pair keeps the panel title next to its pager so getSections can later
                    // label each section without the panel.
                    sectionsTitleAndPagerListPairs.add(new SCRATCHPair<>(seasonEpisodesFlowPanel.getTitle(), episodesPagerList));
                    builder.addObservable(episodesPagerList.onNewItemsEvent());
                    // Attached into the manager passed with the page event, so each episode pager
                    // lives as long as that subscription.
                    subscriptionManager.add(episodesPagerList.attach());
                }
            }

            // With no episode panels there is nothing to combine, so an empty list is published
            // right away; otherwise sections would never emit.
            if (sectionsTitleAndPagerListPairs.isEmpty())
            {
                sections.notifyEvent(Collections.<Section>emptyList());
            }
            else
            {
                SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> combineLatest = builder.buildEx();
                // Keeps a reference to the combined observable in the subscription manager while
                // the subscription below is active.
                subscriptionManager.add(new SCRATCHObjectReference<>(combineLatest));
                // OnRowsChanged holds this exact pair list, so every combined event rebuilds rows
                // from these pagers.
                combineLatest.subscribe(subscriptionManager, this, new OnRowsChanged(sectionsTitleAndPagerListPairs));

                // Starts the first page of every section pager that has one; later pages are
                // requested one at a time by callNextSectionOnIncompleteRow.
                for (SCRATCHPair<String, PagerList<Cell>> sectionsTitleAndPagerListPair : sectionsTitleAndPagerListPairs)
                {
                    if (sectionsTitleAndPagerListPair.value1.hasNext())
                    {
                        sectionsTitleAndPagerListPair.value1.next();
                    }
                }
            }
        }
    }

    /**
     * Called on every combined new-items event. Publishing waits until all sections are fully
     * loaded: with sections A (complete) and B (one page left), B.next is called and the method
     * returns; when B's page arrives the event fires again, no pager has a next page, and the
     * sections are published.
     */
    private void onNewItemsForPagers(List<SCRATCHPair<String, PagerList<Cell>>> sectionsTitleAndPagerListPairs)
    {
        // At most one page request is made per event, so episode pages load one after another
        // rather than all at once.
        if (callNextSectionOnIncompleteRow(sectionsTitleAndPagerListPairs))
        {
            return; // found a section to load, we stop here
        }

        // Builds fresh Section and Row objects from the pagers' current items each time it gets
        // this far.
        sections.notifyEvent(getSections(sectionsTitleAndPagerListPairs));
    }

    /**
     * Scans sections in order and advances the first pager that still has a page, returning true;
     * returns false only when every pager is exhausted, and also for an empty list.
     */
    private boolean callNextSectionOnIncompleteRow(List<SCRATCHPair<String, PagerList<Cell>>> sectionsTitleAndPagerListPairs)
    {
        for (SCRATCHPair<String, PagerList<Cell>> sectionsTitleAndPagerListPair : sectionsTitleAndPagerListPairs)
        {
            if (sectionsTitleAndPagerListPair.value1.hasNext())
            {
                sectionsTitleAndPagerListPair.value1.next();
                return true;
            }
        }
        return false;
    }

    /**
     * Produces one section per title/pager pair in panel order; sections with no recording cells
     * are still included, with an empty row list.
     */
    private List<Section> getSections(List<SCRATCHPair<String, PagerList<Cell>>> sectionsTitleAndPagerListPairs)
    {
        List<Section> sectionsList = new ArrayList<>(sectionsTitleAndPagerListPairs.size());
        for (SCRATCHPair<String, PagerList<Cell>> panelPagerListPair : sectionsTitleAndPagerListPairs)
        {
            sectionsList.add(new SectionImpl(getSectionTitleIfNotAllEpisodes(panelPagerListPair.value0), getRows(panelPagerListPair)));
        }

        return sectionsList;
    }

    /**
     * A section whose title equals the localized no-season tab title gets an empty title, so it
     * has no visible header; any other title, including null, is returned unchanged.
     */
    private String getSectionTitleIfNotAllEpisodes(String sectionTitle)
    {
        return (SCRATCHObjectUtils.nullSafeObjectEquals(sectionTitle, CoreLocalizedStrings.SERIES_PAGE_SEASONS_TAB_TITLE_WHEN_NO_SEASON.get())) ? "" : sectionTitle;
    }

    /**
     * Only RecordingCell items become rows, so the row list can be shorter than the cell list; a
     * new row object is created for each cell every time sections are rebuilt.
     */
    private List<Row> getRows(SCRATCHPair<String, PagerList<Cell>> cellsPagerList)
    {
        List<Cell> cells = cellsPagerList.value1.getItems();
        List<Row> rows = new ArrayList<>(cells.size());
        for (Cell cell : cells)
        {
            if (cell instanceof RecordingCell)
            {
                rows.add(new RowForRecordingCellImpl((RecordingCell) cell,
                                                     cardService,
                                                     controllerFactory,
                                                     navigationService,
                                                     dateFormatterAccessible,
                                                     mediaPlayer,
                                                     dateFormatter,
                                                     humanReadableDateFormatter,
                                                     pvrService,
                                                     metaUserInterfaceService,
                                                     toaster,
                                                     parentalControlService,
                                                     programDetailService,
                                                     downloadAssetService,
                                                     channelByIdService,
                                                     playbackAvailabilityService,
                                                     dateProvider,
                                                     sessionConfiguration));
            }
        }
        return rows;
    }

    @Override
    public SCRATCHObservable<List<Section>> sections()
    {
        // Exposes the subject itself; subscribers get the last published list and every later
        // rebuild.
        return sections;
    }

    /**
     * Static callback that receives the controller as an argument instead of capturing it, and
     * carries the sections pager list that onPagerListUpdated needs.
     */
    private static class OnNewItemsCallback implements SCRATCHConsumer3<PagerList.Page<? extends Panel>, SCRATCHSubscriptionManager, TvRecordingsCompilationControllerImpl>
    {
        private final PagerList<Panel> sectionsPagerList;

        private OnNewItemsCallback(PagerList<Panel> sectionsPagerList)
        {
            this.sectionsPagerList = sectionsPagerList;
        }

        @Override
        public void accept(PagerList.Page<? extends Panel> page, SCRATCHSubscriptionManager subscriptionManager, TvRecordingsCompilationControllerImpl callbackObject)
        {
            callbackObject.onPagerListUpdated(page, sectionsPagerList, subscriptionManager);
        }
    }

    /**
     * Ignores the combined values themselves; it only signals that some episode pager got new
     * items, and the stored pair list is re-read.
     */
    private static class OnRowsChanged implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, TvRecordingsCompilationControllerImpl>
    {
        /**
         * Fixed when the combined observable is built, so this is the full set of sections for
         * that subscription.
         */
        private final List<SCRATCHPair<String, PagerList<Cell>>> sectionsTitleAndPagerListPairs;

        private OnRowsChanged(List<SCRATCHPair<String, PagerList<Cell>>> sectionsTitleAndPagerListPairs)
        {
            this.sectionsTitleAndPagerListPairs = sectionsTitleAndPagerListPairs;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, TvRecordingsCompilationControllerImpl callbackObject)
        {
            callbackObject.onNewItemsForPagers(sectionsTitleAndPagerListPairs);
        }
    }

    /**
     * Immutable holder pairing a possibly blank title with the rows built for one section; getRows
     * returns the list as given, without copying it.
     */
    private static class SectionImpl implements Section
    {
        private final String title;
        private final List<Row> rows;

        private SectionImpl(String title, List<Row> rows)
        {
            this.title = title;
            this.rows = rows;
        }

        @Override
        public String toString()
        {
            return "SectionImpl{" +
                   "title='" + title + '\'' +
                   ", rows=" + rows +
                   '}';
        }

        @Override
        public List<Row> getRows()
        {
            return this.rows;
        }

        @Override
        public String getTitle()
        {
            return title;
        }
    }

    /**
     * A row for one recording cell. It is told of cell data changes through onDataUpdated and
     * exposes its text as behavior subjects so the UI follows later updates.
     */
    private static class RowForRecordingCellImpl extends SCRATCHAttachableMultipleTimes implements Row, AssetCell.DataChangeListener
    {
        /**
         * Start as empty strings and are filled by onDataUpdated once the cell reports data or
         * program detail arrives.
         */
        private final SCRATCHBehaviorSubject<String> title = SCRATCHObservables.behaviorSubject("");
        private final SCRATCHBehaviorSubject<String> subtitle = SCRATCHObservables.behaviorSubject("");

        /**
         * Resolves to the play-on-device button's own accessible description when such a button
         * exists, otherwise to the episode description built in the constructor.
         */
        private final SCRATCHObservable<String> accessibleDescription;
        /**
         * This and the next two subjects start as empty strings so the combine-latest in the
         * constructor has a value for each part from the start.
         */
        private final SCRATCHBehaviorSubject<String> rowItemTitleAccessibleDescription = SCRATCHObservables.behaviorSubject("");
        private final SCRATCHBehaviorSubject<String> rowItemRecordedDateAndTimeAccessibleDescription = SCRATCHObservables.behaviorSubject("");
        private final SCRATCHBehaviorSubject<String> rowItemDurationAccessibleDescription = SCRATCHObservables.behaviorSubject("");

        /**
         * Holds this row's single cell so the channel lookup can be switch-mapped from it.
         */
        private final SCRATCHBehaviorSubject<RecordingCell> recordingCellObservable = SCRATCHObservables.behaviorSubject();
        private final SCRATCHObservable<SCRATCHStateData<List<CardButton>>> buttons;
        /**
         * Derived from buttons; holds the first play-on-device button or empty, and drives both
         * accessibleDescription and execute.
         */
        private final SCRATCHObservable<SCRATCHOptional<CardButton>> playOnDeviceButtonObservable;

        private final RecordingCell recordingCell;
        private final CardService cardService;
        private final ControllerFactory controllerFactory;
        private final NavigationService navigationService;
        private final DateFormatterAccessible dateFormatterAccessible;

        private final DateFormatter dateFormatter;
        private final HumanReadableDateFormatter humanReadableDateFormatter;
        private final DateProvider dateProvider;
        private final ProgramDetailService programDetailService;

        private CardController lastReturnedCardController;
        /**
         * Filled by FetchProgramDetail; getTitle uses it only when the cell has no episode title.
         */
        private ProgramDetail programDetail;

        private RowForRecordingCellImpl(RecordingCell recordingCell,
                                        CardService cardService,
                                        ControllerFactory controllerFactory,
                                        NavigationService navigationService,
                                        DateFormatterAccessible dateFormatterAccessible,
                                        final MediaPlayer mediaPlayer,
                                        DateFormatter dateFormatter,
                                        final HumanReadableDateFormatter humanReadableDateFormatter,
                                        final PvrService pvrService,
                                        final MetaUserInterfaceService metaUserInterfaceService,
                                        final Toaster toaster,
                                        final ParentalControlService parentalControlService,
                                        final ProgramDetailService programDetailService,
                                        final DownloadAssetService downloadAssetService,
                                        final ChannelByIdService channelByIdService,
                                        final PlaybackAvailabilityService playbackAvailabilityService,
                                        final DateProvider dateProvider,
                                        final SCRATCHObservable<SessionConfiguration> sessionConfiguration)
        {
            this.recordingCell = recordingCell;
            this.cardService = cardService;
            this.controllerFactory = controllerFactory;
            this.navigationService = navigationService;
            this.dateFormatterAccessible = dateFormatterAccessible;
            this.dateFormatter = dateFormatter;
            this.humanReadableDateFormatter = humanReadableDateFormatter;
            this.dateProvider = dateProvider;
            this.programDetailService = programDetailService;

            // Emitted first so the channel switchMap below has a cell to look up.
            recordingCellObservable.notifyEvent(recordingCell);

            // Looks up the cell's channel; when no channel data is present the part is an empty
            // string, which the mapper treats as no channel.
            SCRATCHObservable<String> channelAccessibleDescription =
                    recordingCellObservable.switchMap(recordingCell1 ->
                            channelByIdService.channelById(recordingCell1.getChannelId()).map(epgChannelStateData ->
                                    epgChannelStateData.getData() != null ? CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SOURCE_CHANNEL_MASK.getFormatted(epgChannelStateData.getData().getFormattedAccessibleDescriptionNumber()) : ""));

            // onDataUpdated updates three of these parts one after another; the 100 ms debounce
            // merges such a burst into one description, and distinctUntilChanged drops repeats of
            // the same text.
            SCRATCHObservable<String> episodeAccessibleDescription = new SCRATCHObservableCombineLatest.Builder()
                    .append(rowItemTitleAccessibleDescription)
                    .append(rowItemRecordedDateAndTimeAccessibleDescription)
                    .append(channelAccessibleDescription)
                    .append(rowItemDurationAccessibleDescription)
                    .buildEx().debounce(SCRATCHDuration.ofMillis(100))
                    .map(new EpisodeAccessibilityDescriptionMapper(rowItemTitleAccessibleDescription, rowItemRecordedDateAndTimeAccessibleDescription, channelAccessibleDescription, rowItemDurationAccessibleDescription))
                    .distinctUntilChanged();

            // The buttons shown for this row, built from the cell, the services and the episode
            // description.
            this.buttons = RowCardButtonsObservable.from(
                    navigationService,
                    mediaPlayer,
                    pvrService,
                    metaUserInterfaceService,
                    toaster,
                    parentalControlService,
                    programDetailService,
                    playbackAvailabilityService,
                    downloadAssetService,
                    channelByIdService,
                    dateProvider,
                    recordingCell,
                    sessionConfiguration,
                    episodeAccessibleDescription);

            // Anything but a success state gives empty; otherwise the first button of type
            // PLAY_ON_DEVICE is taken, and ofNullable turns a null entry into empty.
            this.playOnDeviceButtonObservable = this.buttons.map(new SCRATCHFunction<SCRATCHStateData<List<CardButton>>, SCRATCHOptional<CardButton>>()
            {
                @Override
                public SCRATCHOptional<CardButton> apply(SCRATCHStateData<List<CardButton>> buttons)
                {
                    if(!buttons.isSuccess())
                    {
                        return SCRATCHOptional.empty();
                    }
                    for (CardButton button : buttons.getNonNullData())
                    {
                        if (button.getType() == CardButton.Type.PLAY_ON_DEVICE)
                        {
                            return SCRATCHOptional.ofNullable(button);
                        }
                    }
                    return SCRATCHOptional.empty();
                }
            });


            // Switching means that when the play button appears or goes away, the description
            // follows it without resubscribing.
            this.accessibleDescription = playOnDeviceButtonObservable.switchMap(new SCRATCHFunction<SCRATCHOptional<CardButton>, SCRATCHObservable<String>>()
            {
                @Override
                public SCRATCHObservable<String> apply(SCRATCHOptional<CardButton> optional)
                {
                    if(optional.isPresent())
                    {
                        return optional.get().accessibleDescription();
                    }
                    return episodeAccessibleDescription;
                }
            });

        }

        @Override
        protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
        {
            // Parent attach runs first so base subscriptions are set before the cell is attached.
            super.doAttach(subscriptionManager);

            // The listener is set before the cell is attached, so onDataUpdated can receive
            // updates the cell sends while attaching.
            recordingCell.setDataChangeListener(this);
            subscriptionManager.add(recordingCell.attach());

            // Program detail is fetched only when the cell has no episode title and no detail is
            // held yet, so attaching again after a successful fetch does not fetch again.
            if (programDetail == null && SCRATCHStringUtils.isNullOrEmpty(recordingCell.getEpisodeTitle()))
            {
                // Non-success states are filtered out here, and FetchProgramDetail checks for
                // success again before using the data.
                programDetailService.programDetail(recordingCell.getProgramId())
                                    .filter(SCRATCHFilters.isSuccess())
                                    .subscribe(subscriptionManager, this, new FetchProgramDetail());
            }
        }

        @Override
        protected void doDetach()
        {
            super.doDetach();
            // Clearing the listener stops a detached row from reacting to cell changes.
            recordingCell.setDataChangeListener(null);
        }

        @Override
        public SCRATCHObservable<String> accessibleValue()
        {
            // Always an empty string; the spoken text for a row comes from accessibleDescription.
            return SCRATCHObservables.justEmptyString();
        }

        /**
         * Stores the fetched detail on the row and reruns onDataUpdated, so the title can fall
         * back to the detail's episode title or formatted episode.
         */
        private static class FetchProgramDetail implements SCRATCHConsumer2<SCRATCHStateData<ProgramDetail>, RowForRecordingCellImpl>
        {
            @Override
            public void accept(SCRATCHStateData<ProgramDetail> programDetailStateData, RowForRecordingCellImpl callbackObject)
            {
                if (programDetailStateData.isSuccess())
                {
                    callbackObject.programDetail = programDetailStateData.getData();
                    callbackObject.onDataUpdated();
                }
            }
        }

        public String getTargetRoute()
        {
            // Route used by execute when there is no play-on-device button or it cannot run.
            return recordingCell.getTargetRoute();
        }


        @Override
        public void onDataUpdated()
        {
            // notifyEventIfChanged only emits when the value differs, so repeated cell updates
            // with the same data do not redraw the row.
            title.notifyEventIfChanged(getTitle());
            subtitle.notifyEventIfChanged(getSubtitle());

            rowItemTitleAccessibleDescription.notifyEventIfChanged(getRowItemTitleAccessibleDescription());
            rowItemRecordedDateAndTimeAccessibleDescription.notifyEventIfChanged(getRecordedDateAndTimeForDisplayAccessible());
            rowItemDurationAccessibleDescription.notifyEventIfChanged(getDurationForDisplayAccessible());

            // Re-offers the same cell instance to the channel lookup chain.
            recordingCellObservable.notifyEventIfChanged(recordingCell);

        }

        //
        // Title and sub-title
        //

        private String getTitle()
        {
            // Title fallback order: the cell's episode title, then the detail's episode title,
            // then the detail's formatted episode, and finally the cell's plain title.
            if (!StringUtils.isNullOrEmpty(recordingCell.getEpisodeTitle()))
            {
                return recordingCell.getEpisodeTitle();
            }

            if (programDetail != null && !StringUtils.isNullOrEmpty(programDetail.getEpisodeTitle()))
            {
                return programDetail.getEpisodeTitle();
            }

            if (programDetail != null && !StringUtils.isNullOrEmpty(programDetail.getFormattedEpisode()))
            {
                return programDetail.getFormattedEpisode();
            }

            return recordingCell.getTitle();
        }

        private String getSubtitle()
        {
            // Each part is null when unavailable: no season/episode info, no start date, or a
            // duration of zero or less.
            return StringUtils.joinStringsWithDotSeparator(
                    Arrays.asList(getSeasonNumberAndEpisodeNumber(),
                                  getStartDateForDisplay(),
                                  getDurationForDisplay()));
        }

        private String getRowItemTitleAccessibleDescription()
        {
            // Spoken form of the title: the title plus the long season/episode text.
            return StringUtils.joinStringsWithCommaSeparator(
                    Arrays.asList(getTitle(),
                                  getSeasonNumberAndEpisodeNumberAccessible()));
        }

        private String getSeasonNumberAndEpisodeNumber()
        {
            // Numbers are added only when the cell has series info and the title does not already
            // contain them, so they are never shown twice.
            if (recordingCell.hasSeriesAndEpisodeInfo() && !ProgramUtils.areSeasonNumberAndEpisodeNumberInString(getTitle(), recordingCell.getSeasonNumber(), recordingCell.getEpisodeNumber()))
            {
                return ProgramUtils.formatSeriesEpisodeNumberShort(recordingCell.getSeasonNumber(), recordingCell.getEpisodeNumber());
            }
            return null;
        }

        private String getSeasonNumberAndEpisodeNumberAccessible()
        {
            // Same rule as the short form, but returns an empty string instead of null when not
            // applicable.
            if (recordingCell.hasSeriesAndEpisodeInfo() && !ProgramUtils.areSeasonNumberAndEpisodeNumberInString(getTitle(), recordingCell.getSeasonNumber(), recordingCell.getEpisodeNumber()))
            {
                return ProgramUtils.formatSeriesEpisodeNumber(recordingCell.getSeasonNumber(), recordingCell.getEpisodeNumber());
            }
            else
            {
                return "";
            }
        }

        private String getStartDateForDisplay()
        {
            // A null start date gives null, so the subtitle leaves the date out.
            if (recordingCell.getStartDate() != null)
            {
                return dateFormatter.formatDate(recordingCell.getStartDate(), DateFormatter.DateFormat.SHORT_MONTH_SHORT_DAY);
            }
            return null;
        }

        private String getRecordedDateAndTimeForDisplayAccessible()
        {
            if (recordingCell.getStartDate() != null)
            {
                // Formatted relative to dateProvider.now(), so the same recording can be described
                // differently as time passes.
                String formattedDate = DateFormatterUtils.formatRelativeDateAndTime(dateFormatterAccessible, dateProvider.now(), recordingCell.getStartDate(), DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SERIES_PAGE_ITEM_RECORDED_DATE_TIME_MASK.getFormatted(formattedDate);
            }
            return "";
        }

        private String getDurationForDisplay()
        {
            // Minutes are converted to seconds for the formatter, for example 45 minutes becomes
            // 2700 seconds; zero or negative durations give null.
            if (recordingCell.getDurationInMinutes() > 0)
            {
                return humanReadableDateFormatter.formatDuration(TimeUnit.MINUTES.toSeconds(recordingCell.getDurationInMinutes()));
            }
            return null;
        }

        private String getDurationForDisplayAccessible()
        {
            if (recordingCell.getDurationInMinutes() > 0)
            {
                // Same conversion as getDurationForDisplay, but returns an empty string instead of
                // null for zero or negative durations.
                return humanReadableDateFormatter.formatDurationAccessible(TimeUnit.MINUTES.toSeconds(recordingCell.getDurationInMinutes()));
            }
            else
            {
                return "";
            }
        }


        @Override
        public SCRATCHObservable<Boolean> canExecute()
        {
            // A row can always be executed; what actually happens is decided inside execute.
            return SCRATCHObservables.justTrue();
        }

        @Override
        public void execute()
        {
            // Copied into locals because the callbacks below run later; the route is read now,
            // when execute is called.
            final NavigationService navigationService = this.navigationService;
            final String route = getTargetRoute();
            // Takes the first value of the play button observable. If there is a button and its
            // first canExecute value is true the button runs; in every other case the row
            // navigates to its route with an animated transition.
            this.playOnDeviceButtonObservable.convert(SCRATCHPromise.fromFirst()).onSuccess(optional ->
            {
                if(optional.isPresent())
                {
                    final CardButton button = optional.get();
                    button.canExecute().convert(SCRATCHPromise.fromFirst()).onSuccess(canExecute ->
                    {
                        if(canExecute)
                        {
                            button.execute();
                        }
                        else
                        {
                            navigationService.navigateToRoute(route, NavigationService.Transition.ANIMATED);
                        }
                    });
                }
                else
                {
                    navigationService.navigateToRoute(route, NavigationService.Transition.ANIMATED);
                }
            });

        }

        @Override
        public String toString()
        {
            // Uses the subjects' last results, with defaultString for a null result.
            return "RowImpl{" +
                   "title='" + StringUtils.defaultString(title.getLastResult()) + '\'' +
                   ", subtitle='" + StringUtils.defaultString(subtitle.getLastResult()) + '\'' +
                   '}';
        }

        @Override
        public SCRATCHObservable<String> accessibleDescription()
        {
            return accessibleDescription;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<CardButton>>> buttons()
        {
            return buttons;
        }

        @Override
        public SCRATCHObservable<String> subtitle()
        {
            return subtitle;
        }

        @Override
        public SCRATCHObservable<String> title()
        {
            return title;
        }

        /**
         * Joins the four accessible parts into one string. With title T, date D, channel C and
         * duration U it yields T, D C, U; with an empty channel it yields T, D, U.
         */
        private static class EpisodeAccessibilityDescriptionMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String>
        {
            private final SCRATCHObservable<String> titleAccessibleDescriptionObservable;
            private final SCRATCHObservable<String> recordedDateAndTimeAccessibleDescriptionObservable;
            private final SCRATCHObservable<String> channelAccessibleDescriptionObservable;
            private final SCRATCHObservable<String> durationAccessibleDescriptionObservable;

            public EpisodeAccessibilityDescriptionMapper(SCRATCHObservable<String> titleAccessibleDescriptionObservable,
                                                         SCRATCHObservable<String> recordedDateAndTimeAccessibleDescriptionObservable,
                                                         SCRATCHObservable<String> channelAccessibleDescriptionObservable,
                                                         SCRATCHObservable<String> durationAccessibleDescriptionObservable)
            {
                this.titleAccessibleDescriptionObservable = titleAccessibleDescriptionObservable;
                this.recordedDateAndTimeAccessibleDescriptionObservable = recordedDateAndTimeAccessibleDescriptionObservable;
                this.channelAccessibleDescriptionObservable = channelAccessibleDescriptionObservable;
                this.durationAccessibleDescriptionObservable = durationAccessibleDescriptionObservable;
            }

            @Override
            public String apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
            {
                // Each part is read by the observable it came from, so the result does not depend
                // on the order in which the parts were appended to the combine-latest.
                String titleAccessibleDescription = latestValues.from(titleAccessibleDescriptionObservable);
                String recordedDateAndTimeAccessibleDescription = latestValues.from(recordedDateAndTimeAccessibleDescriptionObservable);
                String channelAccessibleDescription = latestValues.from(channelAccessibleDescriptionObservable);
                String durationAccessibleDescription = latestValues.from(durationAccessibleDescriptionObservable);

                // The channel is joined to the recorded date with a space only when it is not
                // empty; otherwise the date stands alone as the middle part.
                return StringUtils.joinStringsWithCommaSeparator(titleAccessibleDescription,
                                                                 ((!channelAccessibleDescription.isEmpty()) ? StringUtils.joinStrings(Arrays.asList(recordedDateAndTimeAccessibleDescription, channelAccessibleDescription), " ") : recordedDateAndTimeAccessibleDescription),
                                                                 durationAccessibleDescription);
            }
        }
    }
}
