/*
 * A page that lists scheduled recordings. The constructor fixes its title, its analytics page name
 * and its empty placeholder, and starts it with no panels. Each attach subscribes a new
 * ScheduledRecordingsPageCallback to the scheduled-list observable, with events delivered on the
 * callback execution queue. The fields only hold dependencies that are passed unchanged to that
 * callback.
 */
package ca.evtara.fiberemote.core.pvr.impl.pages;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.impl.RecordingsScheduledEmptyPagePlaceholder;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

import java.util.ArrayList;

public class ScheduledRecordingsPage extends SimplePage {

    private final PvrService pvrService;
    private final RecordingContentItemFactory recordingContentItemFactory;
    private final DateProvider dateProvider;
    private final DateFormatter dateFormatter;
    private final SCRATCHExecutionQueue callbackExecutionQueue;
    /**
     * Passed to the callback, where it decides whether a conflicts panel is built ahead of the
     * grouped panels.
     */
    private final boolean addInConflictScheduledRecordings;
    private final SCRATCHObservable<Boolean> accessibilityAddHeaderItemsCountToPanelAccessibleDescription;
    private final PvrRecordingsSorter pvrRecordingsSorter;
    private final SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReason;

    public ScheduledRecordingsPage(PageRefresher refresher,
                                   boolean showEmptyPageTitle,
                                   SCRATCHExecutionQueue callbackExecutionQueue,
                                   PvrService pvrService,
                                   PvrRecordingsSorter pvrRecordingsSorter,
                                   SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReason,
                                   RecordingContentItemFactory recordingContentItemFactory,
                                   SCRATCHObservable<Boolean> accessibilityAddHeaderItemsCountToPanelAccessibleDescription,
                                   DateProvider dateProvider,
                                   DateFormatter dateFormatter,
                                   boolean addInConflictScheduledRecordings) {
        // The panel list starts empty and is filled by the callback once data arrives.
        // showEmptyPageTitle is handed to the scheduled-recordings empty placeholder, which is the
        // placeholder for this page.
        super(CoreLocalizedStrings.RECORDINGS_TAB_SCHEDULED,
                FonseAnalyticsEventStaticPageName.RECORDINGS_SCHEDULED,
                new ArrayList<>(),
                true,
                new RecordingsScheduledEmptyPagePlaceholder(CoreLocalizedStrings.EMPTY_SCHEDULED_RECORDINGS_TITLE, showEmptyPageTitle),
                refresher);
        this.pvrService = pvrService;
        this.recordingContentItemFactory = recordingContentItemFactory;
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.callbackExecutionQueue = callbackExecutionQueue;
        this.addInConflictScheduledRecordings = addInConflictScheduledRecordings;
        this.accessibilityAddHeaderItemsCountToPanelAccessibleDescription = accessibilityAddHeaderItemsCountToPanelAccessibleDescription;
        this.pvrRecordingsSorter = pvrRecordingsSorter;
        this.noReceiverSelectedReason = noReceiverSelectedReason;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // The base attach runs first, then the subscription is made.
        super.doAttach(subscriptionManager);
        // A new callback is built on every attach and receives this attach's subscription manager
        // and this page. observeOn makes its onEvent run on callbackExecutionQueue instead of the
        // publisher's thread.
        pvrService.onScheduledRecordingListUpdated()
                .observeOn(callbackExecutionQueue)
                .subscribe(new ScheduledRecordingsPageCallback(subscriptionManager,
                        this,
                        pvrRecordingsSorter,
                        pvrService,
                        this.noReceiverSelectedReason,
                        recordingContentItemFactory,
                        accessibilityAddHeaderItemsCountToPanelAccessibleDescription,
                        dateProvider,
                        dateFormatter,
                        addInConflictScheduledRecordings
                ));
    }
}
