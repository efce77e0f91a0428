/*
 * Maps a state stream of recording lists onto a page. A pending state clears the page with no
 * placeholder and with animation. An error shows either the no-receiver placeholder or the generic
 * error placeholder, depending on the error. A null or empty list shows the page's own empty
 * placeholder. Any other list goes to the subclass's replacePanels. currentPanels records the
 * panels last set through refreshPanels, so that later updates can refill those panels in place
 * instead of rebuilding the page.
 */
package ca.evtara.fiberemote.core.pvr.impl.pages;

import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4DthPvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.impl.RecordingsErrorPagePlaceholder;
import ca.evtara.fiberemote.core.pvr.impl.RecordingsNoReceiverSelectedPagePlaceholder;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract public class BaseRecordingsPageWithPendingListCallback<T> extends BaseRecordingsPageCallback<SCRATCHStateData<List<T>>> {

    /**
     * Read from the page in the constructor, before clearPanels starts overwriting the page's
     * placeholder, so the original can be put back later.
     */
    private final EmptyPagePlaceholder emptyPagePlaceholder;
    private final EmptyPagePlaceholder errorPagePlaceholder;
    private final EmptyPagePlaceholder noReceiverSelectedPagePlaceholder;
    /**
     * Starts empty, which makes the first refreshPanels call replace the page's panels outright.
     */
    private transient List<Panel> currentPanels = new ArrayList<>();

    BaseRecordingsPageWithPendingListCallback(SCRATCHSubscriptionManager subscriptionManager,
                                              SimplePage page,
                                              PvrRecordingsSorter pvrRecordingsSorter,
                                              PvrService pvrService,
                                              SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReason,
                                              RecordingContentItemFactory recordingContentItemFactory,
                                              SCRATCHObservable<Boolean> accessibilityAddHeaderItemsCountToPanelAccessibleDescription) {
        super(subscriptionManager, page, pvrRecordingsSorter, recordingContentItemFactory, accessibilityAddHeaderItemsCountToPanelAccessibleDescription);
        this.emptyPagePlaceholder = page.getEmptyPlaceHolder();
        this.errorPagePlaceholder = new RecordingsErrorPagePlaceholder(pvrService);
        this.noReceiverSelectedPagePlaceholder = new RecordingsNoReceiverSelectedPagePlaceholder(subscriptionManager, noReceiverSelectedReason);
    }

    /**
     * The placeholder is set before the panels are emptied, and the tracked list is cleared so the
     * next refreshPanels call rebuilds everything.
     */
    private void clearPanels(EmptyPagePlaceholder emptyPagePlaceholder, boolean animated) {
        page.setEmptyPlaceHolder(emptyPagePlaceholder);
        page.replacePanels(Collections.<Panel>emptyList(), animated);
        currentPanels.clear();
    }

    @Override
    public void onEvent(SCRATCHStateData<List<T>> data) {
        // Pending is checked before errors, so a pending state always blanks the page with
        // animation and with no placeholder.
        if (data.isPending()) {
            clearPanels(null, true);
        } else if (data.hasErrors()) {
            EmptyPagePlaceholder errorPagePlaceholder = getErrorPagePlaceholder(data);
            clearPanels(errorPagePlaceholder, false);
        } else {
            List<T> recordedRecordings = data.getData();
            // This covers both a null payload and an empty list. Subclasses' replacePanels
            // therefore only ever see a non-empty list.
            if (SCRATCHCollectionUtils.isNullOrEmpty(recordedRecordings)) {
                clearPanels(emptyPagePlaceholder, false);
            } else {
                replacePanels(recordedRecordings);
            }
        }
    }

    private EmptyPagePlaceholder getErrorPagePlaceholder(SCRATCHStateData<List<T>> data) {
        if (shouldUseNoReceiverSelectedPagePlaceholder(data)) {
            return noReceiverSelectedPagePlaceholder;
        }
        return errorPagePlaceholder;
    }

    /**
     * Uses equals against the shared no-receiver error instance; any other error leads to the
     * generic error placeholder.
     */
    private boolean shouldUseNoReceiverSelectedPagePlaceholder(SCRATCHStateData<List<T>> data) {
        return data.getErrors().contains(CompanionWsV4DthPvrOperationFactory.NoReceiverSelectedError.sharedInstance());
    }

    protected abstract void replacePanels(List<T> recordedRecordings);

    /**
     * panelCells and panels are expected in the same order and of the same size. Example: if the
     * current titles are A, B, C and the new ones are A, B, D, then A and B get fresh pagers, and
     * at D the whole new panel list replaces the page.
     */
    void refreshPanels(List<SCRATCHPair<String, List<Cell>>> panelCells, List<Panel> panels) {
        // Update the existing panels in place while their titles still match; otherwise replace them all
        if (currentPanels.isEmpty() || currentPanels.size() != panelCells.size()) {
            page.replacePanels(panels, false);
            currentPanels = panels;
        } else {
            for (int idx = 0; idx < panelCells.size(); idx++) {
                // The cast assumes every tracked panel is a HorizontalFlowPanelImpl; any other
                // panel type here would throw ClassCastException.
                HorizontalFlowPanelImpl panel = (HorizontalFlowPanelImpl) currentPanels.get(idx);
                // Calls equals on the current title, so tracked panels need non-null titles.
                if (panel.getTitle().equals(panelCells.get(idx).value0)) {
                    panel.setCellsPager(PagerAdapterFromList.createWithList(panelCells.get(idx).value1));
                    // The header count is kept in step with the new cell list, matching what
                    // newHorizontalFlowPanel sets for a fresh panel.
                    panel.setHeaderItemsCount(panelCells.get(idx).value1.size());
                } else {
                    page.replacePanels(panels, false);
                    currentPanels = panels;
                    break;
                }
            }
        }
    }
}
