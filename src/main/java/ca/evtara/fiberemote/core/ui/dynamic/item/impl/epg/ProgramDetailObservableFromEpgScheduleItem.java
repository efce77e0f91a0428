/*
 * A cold observable that turns a stream of schedule item states into program detail states. When
 * connected, it subscribes to the schedule stream. Pending states and errors pass through as
 * program detail pending and errors. Each other state starts a programDetailService lookup by the
 * item's program id, and the lookup's states are re-emitted. The lookup subscription and a
 * reference to its observable are both registered in the per-event subscription manager supplied
 * by SCRATCHObservableCallbackWithChildSubscriptionManager.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;

import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ProgramDetailObservableFromEpgScheduleItem extends SCRATCHColdObservable<SCRATCHStateData<ProgramDetail>> {

    /**
     * Source of schedule states. Each success triggers one program detail lookup.
     */
    private final SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleObservable;
    private final ProgramDetailService programDetailService;

    public ProgramDetailObservableFromEpgScheduleItem(SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleObservable,
            ProgramDetailService programDetailService) {
        this.scheduleObservable = scheduleObservable;
        this.programDetailService = programDetailService;
    }

    @Override
    protected void connect(final SCRATCHSubscriptionManager subscriptionManager) {
        scheduleObservable.subscribe(new SCRATCHObservableCallbackWithChildSubscriptionManager<SCRATCHStateData<EpgScheduleItem>>(subscriptionManager) {
            @Override
            protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, SCRATCHStateData<EpgScheduleItem> data) {
                // Pending is tested first, then errors. Any other state is treated as a success
                // carrying an item.
                if (data.isPending()) {
                    ProgramDetailObservableFromEpgScheduleItem.this.notifyEvent(SCRATCHStateData.<ProgramDetail> createPending());
                } else if (data.hasErrors()) {
                    // The errors are copied, and the program detail data is null.
                    ProgramDetailObservableFromEpgScheduleItem.this.notifyEvent(SCRATCHStateData.<ProgramDetail> createWithErrors(data.getErrors(), null));
                } else {
                    EpgScheduleItem epgScheduleItem = data.getData();
                    // The program id of the received item keys the lookup.
                    SCRATCHObservable<SCRATCHStateData<ProgramDetail>> childObservable = programDetailService.programDetail(epgScheduleItem.getProgramId());
                    // The child observable is registered in the same per-event manager that owns
                    // the child subscription.
                    subscriptionManager.add(new SCRATCHObjectReference<Object>(childObservable));
                    childObservable.subscribe(new SCRATCHBaseObservableCallback<SCRATCHStateData<ProgramDetail>>(subscriptionManager) {
                        @Override
                        protected void onEvent(SCRATCHStateData<ProgramDetail> data) {
                            // Same mapping as for the schedule: pending, then errors with null
                            // data, then success.
                            if (data.isPending()) {
                                ProgramDetailObservableFromEpgScheduleItem.this.notifyEvent(SCRATCHStateData.<ProgramDetail> createPending());
                            } else if (data.hasErrors()) {
                                ProgramDetailObservableFromEpgScheduleItem.this.notifyEvent(SCRATCHStateData.<ProgramDetail> createWithErrors(data.getErrors(), null));
                            } else {
                                // The detail is re-wrapped in a new success state rather than
                                // forwarding the child's state object.
                                ProgramDetailObservableFromEpgScheduleItem.this.notifyEvent(SCRATCHStateData.<ProgramDetail> createSuccess(data.getData()));
                            }
                        }
                    });
                }
            }
        });
    }

}
