/*
 * Turns a pair of recorded and scheduled recording states into the panels of the main recordings
 * page. onEvent picks one of four outcomes: loading, error, empty or content. Only the content
 * case calls replacePanels. That method asks the sorter for conflicts, warnings and grouped
 * recorded recordings, builds one horizontal panel for each section that has cells, in a fixed
 * order, and hands the whole list to the page in one call. On error, the placeholder shown depends
 * on whether either side reports the shared no-receiver error. The page, the sorter and the cell
 * builders come from the base class.
 */
package ca.evtara.fiberemote.core.pvr.impl.pages;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4DthPvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingWarning;
import ca.evtara.fiberemote.core.pvr.impl.RecordingsErrorPagePlaceholder;
import ca.evtara.fiberemote.core.pvr.impl.RecordingsNoReceiverSelectedPagePlaceholder;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsGroup;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.NavigationShortcutButtonItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The event pairs two states: first() is the recorded list and second() is the scheduled list. A
 * new pair arrives whenever either side changes.
 */
public class RecordingsPageCallback extends BaseRecordingsPageCallback<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<PvrRecordedRecording>>, SCRATCHStateData<List<PvrScheduledRecording>>>> {

    private final NavigationService navigationService;
    private final boolean isPvrStorageInfoFeatureEnabled;
    private final boolean showShortcutsRow;
    private final boolean isEpisodeRecordingsGridViewFeatureEnabled;
    /**
     * Captured from the page at construction so it can be put back after a loading or error event
     * has replaced it with null or an error placeholder.
     */
    private final EmptyPagePlaceholder emptyPagePlaceholder;
    private final EmptyPagePlaceholder errorPagePlaceholder;
    private final EmptyPagePlaceholder noReceiverSelectedPagePlaceholder;

    public RecordingsPageCallback(SCRATCHSubscriptionManager subscriptionManager,
                                  SimplePage page,
                                  NavigationService navigationService,
                                  PvrRecordingsSorter pvrRecordingsSorter,
                                  PvrService pvrService,
                                  SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReason,
                                  RecordingContentItemFactory recordingContentItemFactory,
                                  SCRATCHObservable<Boolean> accessibilityAddHeaderItemsCountToPanelAccessibleDescription,
                                  boolean isPvrStorageInfoFeatureEnabled,
                                  boolean showShortcutsRow,
                                  boolean isEpisodeRecordingsGridViewFeatureEnabled) {
        super(subscriptionManager, page, pvrRecordingsSorter, recordingContentItemFactory, accessibilityAddHeaderItemsCountToPanelAccessibleDescription);
        this.navigationService = navigationService;
        this.isPvrStorageInfoFeatureEnabled = isPvrStorageInfoFeatureEnabled;
        this.showShortcutsRow = showShortcutsRow;
        this.isEpisodeRecordingsGridViewFeatureEnabled = isEpisodeRecordingsGridViewFeatureEnabled;
        this.emptyPagePlaceholder = page.getEmptyPlaceHolder();
        // Built once here and reused for every error event.
        this.errorPagePlaceholder = new RecordingsErrorPagePlaceholder(pvrService);
        this.noReceiverSelectedPagePlaceholder = new RecordingsNoReceiverSelectedPagePlaceholder(subscriptionManager, noReceiverSelectedReason);
    }

    @Override
    public void onEvent(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<PvrRecordedRecording>>, SCRATCHStateData<List<PvrScheduledRecording>>> combinedEvent) {
        SCRATCHStateData<List<PvrRecordedRecording>> stateRecordedData = combinedEvent.first();
        SCRATCHStateData<List<PvrScheduledRecording>> stateScheduledData = combinedEvent.second();
        // A pending side wins over errors and data. For example, if the recorded list has loaded
        // but the scheduled list is still pending, the page is blank with no placeholder.
        if (stateRecordedData.isPending() || stateScheduledData.isPending()) {
            // The placeholder is cleared so nothing is shown while loading. Only this branch
            // passes true as the second argument to replacePanels.
            page.setEmptyPlaceHolder(null);
            page.replacePanels(Collections.emptyList(), true);
        } else if (stateRecordedData.hasErrors() || stateScheduledData.hasErrors()) {
            page.setEmptyPlaceHolder(getErrorPagePlaceholder(stateRecordedData, stateScheduledData));
            page.replacePanels(Collections.emptyList(), false);
        } else {
            // Both lists go through nullSafe before the emptiness check and before replacePanels.
            // isNullOrEmpty also accepts null.
            List<PvrRecordedRecording> recordedRecordings = SCRATCHCollectionUtils.nullSafe(stateRecordedData.getData());
            List<PvrScheduledRecording> scheduledRecordings = SCRATCHCollectionUtils.nullSafe(stateScheduledData.getData());
            // The empty placeholder needs both lists to be empty. If only one has items,
            // replacePanels runs and may still build zero panels.
            if (SCRATCHCollectionUtils.isNullOrEmpty(recordedRecordings)
                    && SCRATCHCollectionUtils.isNullOrEmpty(scheduledRecordings)) {
                page.setEmptyPlaceHolder(emptyPagePlaceholder);
                page.replacePanels(Collections.emptyList(), false);
            } else {
                // The empty placeholder is restored here too, in case no panel ends up being built.
                page.setEmptyPlaceHolder(emptyPagePlaceholder);
                replacePanels(recordedRecordings, scheduledRecordings);
            }
        }
    }

    /**
     * The no-receiver placeholder takes precedence as soon as either side carries that error, even
     * when other errors are present.
     */
    private EmptyPagePlaceholder getErrorPagePlaceholder(SCRATCHStateData<List<PvrRecordedRecording>> stateRecordedData, SCRATCHStateData<List<PvrScheduledRecording>> stateScheduledData) {
        if (shouldUseNoReceiverSelectedPagePlaceholder(stateRecordedData, stateScheduledData)) {
            return this.noReceiverSelectedPagePlaceholder;
        } else {
            return this.errorPagePlaceholder;
        }
    }

    private boolean shouldUseNoReceiverSelectedPagePlaceholder(SCRATCHStateData<List<PvrRecordedRecording>> stateRecordedData, SCRATCHStateData<List<PvrScheduledRecording>> stateScheduledData) {
        // Membership uses the errors' equals against the shared NoReceiverSelectedError instance.
        return stateRecordedData.getErrors().contains(CompanionWsV4DthPvrOperationFactory.NoReceiverSelectedError.sharedInstance()) ||
                stateScheduledData.getErrors().contains(CompanionWsV4DthPvrOperationFactory.NoReceiverSelectedError.sharedInstance());
    }

    /**
     * Panels are added in a fixed order: shortcuts, conflicts, warnings, recent, series, movies
     * and expiring soon. That is at most seven panels, which matches the initial capacity.
     * Scheduled recordings only appear here through the conflict and warning sections. Example:
     * with showShortcutsRow false and scheduled recordings that have no conflict and no warning,
     * the list stays empty, and the empty placeholder set in onEvent is what shows.
     */
    protected void replacePanels(List<PvrRecordedRecording> recordedRecordings, List<PvrScheduledRecording> scheduledRecordings) {
        List<Panel> panels = new ArrayList<>(7);
        if (this.showShortcutsRow) {
            panels.add(this.createShortcutsRow());
        }

        // Conflicting scheduled recordings come from the sorter in its own order and become the
        // first content panel.
        List<PvrScheduledRecording> inConflictScheduledRecordings = pvrRecordingsSorter.sortInConflictScheduledRecordings(scheduledRecordings);
        if (!inConflictScheduledRecordings.isEmpty()) {
            List<Cell> cells = wrapScheduledRecordings(inConflictScheduledRecordings);
            if (!cells.isEmpty()) {
                String title = CoreLocalizedStrings.RECORDINGS_TAB_IN_CONFLICT_SCHEDULED_RECORDINGS.get();
                panels.add(newHorizontalFlowPanel(PvrRecordingsGroup.Type.CONFLICTS, cells, title));
            }
        }

        // Only recordings flagged WILL_NOT_BE_RECORDED are gathered for this panel.
        List<PvrScheduledRecording> scheduledRecordingsWithWarning = pvrRecordingsSorter.getSortedRecordingsWithWarning(scheduledRecordings, PvrRecordingWarning.WILL_NOT_BE_RECORDED);
        if (!scheduledRecordingsWithWarning.isEmpty()) {
            List<Cell> cells = wrapScheduledRecordings(scheduledRecordingsWithWarning);
            String title = CoreLocalizedStrings.RECORDINGS_TAB_PVR_WARNING.get();
            panels.add(newHorizontalFlowPanel(PvrRecordingsGroup.Type.WARNINGS, cells, title));
        }

        // The sorter groups recordings by date in a single pass. Each of the four wrap methods
        // below scans the whole group list and keeps only groups of its own type.
        List<PvrRecordingsGroup<PvrRecordedRecording>> recordedRecordingsGroups = pvrRecordingsSorter.groupRecordedRecordings(recordedRecordings, PvrRecordingsSorter.SortingComparator.DATE);

        if (!recordedRecordingsGroups.isEmpty()) {
            List<Cell> cells = wrapRecentRecordedRecordings(recordedRecordingsGroups);
            if (!cells.isEmpty()) {
                String title = CoreLocalizedStrings.RECORDINGS_TAB_RECENT_RECORDINGS.get();
                panels.add(newHorizontalFlowPanel(PvrRecordingsGroup.Type.ALL_RECENT_RECORDINGS, cells, title));
            }

            cells = wrapEpisodesGroupedBySeries(recordedRecordingsGroups);
            if (!cells.isEmpty()) {
                String title = CoreLocalizedStrings.RECORDINGS_TAB_SERIES_RECORDINGS.get();
                panels.add(newHorizontalFlowPanel(PvrRecordingsGroup.Type.EPISODES_GROUPED_BY_SERIES, cells, title));
            }

            cells = wrapMoviesRecordedRecordings(recordedRecordingsGroups);
            if (!cells.isEmpty()) {
                String title = CoreLocalizedStrings.RECORDINGS_TAB_MOVIES_RECORDINGS.get();
                panels.add(newHorizontalFlowPanel(PvrRecordingsGroup.Type.ALL_MOVIES, cells, title));
            }

            cells = wrapExpiringSoonRecordedRecordings(recordedRecordingsGroups);
            if (!cells.isEmpty()) {
                String title = CoreLocalizedStrings.RECORDINGS_SECTION_EXPIRING_SOON.get();
                panels.add(newHorizontalFlowPanel(PvrRecordingsGroup.Type.ALL_EXPIRING_RECORDINGS, cells, title));
            }
        }

        // All panels are handed to the page in one call, so the page swaps from the old set to the
        // new set at once.
        page.replacePanels(panels, false);
    }

    /**
     * One cell per recording, in input order. These cells show relative date and time, while the
     * recorded-recording panels show only the relative date.
     */
    private List<Cell> wrapScheduledRecordings(List<PvrScheduledRecording> scheduledRecordings) {
        List<Cell> cells = new ArrayList<>(scheduledRecordings.size());
        for (PvrScheduledRecording scheduledRecording : scheduledRecordings) {
            cells.add(newRecordingTvShowCell(scheduledRecording, ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE, ProgramStartDateFormatting.RELATIVE_DATE_AND_TIME));
        }
        return cells;
    }

    /**
     * Flattens every ALL_RECENT_RECORDINGS group into one list of cells in sorter order. The
     * capacity is the group count, which is only a starting size.
     */
    private List<Cell> wrapRecentRecordedRecordings(List<PvrRecordingsGroup<PvrRecordedRecording>> groups) {
        List<Cell> cells = new ArrayList<>(groups.size());
        for (PvrRecordingsGroup<PvrRecordedRecording> group : groups) {
            if (group.type == PvrRecordingsGroup.Type.ALL_RECENT_RECORDINGS) {
                for (PvrRecordedRecording recording : group.list) {
                    cells.add(newRecordingTvShowCell(recording, ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE, ProgramStartDateFormatting.RELATIVE_DATE));
                }
            }
        }
        return cells;
    }

    /**
     * Same flattening as the recent panel, keeping only ALL_EXPIRING_RECORDINGS groups.
     */
    private List<Cell> wrapExpiringSoonRecordedRecordings(List<PvrRecordingsGroup<PvrRecordedRecording>> groups) {
        List<Cell> cells = new ArrayList<>(groups.size());
        for (PvrRecordingsGroup<PvrRecordedRecording> group : groups) {
            if (group.type == PvrRecordingsGroup.Type.ALL_EXPIRING_RECORDINGS) {
                for (PvrRecordedRecording recording : group.list) {
                    cells.add(newRecordingTvShowCell(recording, ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE, ProgramStartDateFormatting.RELATIVE_DATE));
                }
            }
        }
        return cells;
    }

    /**
     * Each series group yields exactly one cell. A group with one episode becomes a plain show
     * cell. Any other size, including zero, becomes a series item. For example, three episodes of
     * one series give one series cell. The grid-view flag only reaches the series items.
     */
    private List<Cell> wrapEpisodesGroupedBySeries(List<PvrRecordingsGroup<PvrRecordedRecording>> groups) {
        List<Cell> cells = new ArrayList<>(groups.size());
        for (PvrRecordingsGroup<PvrRecordedRecording> group : groups) {
            if (group.type == PvrRecordingsGroup.Type.EPISODES_GROUPED_BY_SERIES) {
                if (group.list.size() == 1) {
                    PvrRecordedRecording recording = group.list.get(0);
                    cells.add(newRecordingTvShowCell(recording, ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE, ProgramStartDateFormatting.RELATIVE_DATE));
                } else {
                    cells.add(newRecordingTvSeriesContentItem(group, ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE, isEpisodeRecordingsGridViewFeatureEnabled));
                }
            }
        }
        return cells;
    }

    /**
     * Same flattening as the recent panel, keeping only ALL_MOVIES groups.
     */
    private List<Cell> wrapMoviesRecordedRecordings(List<PvrRecordingsGroup<PvrRecordedRecording>> groups) {
        List<Cell> cells = new ArrayList<>(groups.size());
        for (PvrRecordingsGroup<PvrRecordedRecording> group : groups) {
            if (group.type == PvrRecordingsGroup.Type.ALL_MOVIES) {
                for (PvrRecordedRecording recording : group.list) {
                    cells.add(newRecordingTvShowCell(recording, ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE, ProgramStartDateFormatting.RELATIVE_DATE));
                }
            }
        }
        return cells;
    }

    /**
     * Always holds the Scheduled button. The storage button is added only when the storage feature
     * flag is set, so the row has one or two buttons. Both buttons navigate through the shared
     * navigation service.
     */
    private HorizontalFlowPanelImpl createShortcutsRow() {
        List<Cell> shortcutItems = new ArrayList<>();

        Route scheduledRecordingsRoute = RouteUtil.createScheduledRecordingsRoute();
        shortcutItems.add(new NavigationShortcutButtonItem(CoreLocalizedStrings.RECORDINGS_TAB_SCHEDULED.get(), scheduledRecordingsRoute, navigationService));

        if (isPvrStorageInfoFeatureEnabled) {
            Route storageRoute = RouteUtil.createRecordingStorageRoute();
            shortcutItems.add(new NavigationShortcutButtonItem(CoreLocalizedStrings.RECORDINGS_TAB_PVR_INFO.get(), storageRoute, navigationService));
        }

        HorizontalFlowPanelImpl shortcutRow = new HorizontalFlowPanelImpl();
        // No header, and the cells are laid out as buttons rather than recording cells.
        shortcutRow.headerStyle = HorizontalFlowPanel.HeaderStyle.NONE;
        shortcutRow.setItemType(FlowPanel.ItemType.BUTTON_ITEM);
        shortcutRow.setCellsPager(PagerAdapterFromList.createWithList(shortcutItems));
        return shortcutRow;
    }
}
