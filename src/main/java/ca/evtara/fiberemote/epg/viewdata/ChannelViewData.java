package ca.evtara.fiberemote.epg.viewdata;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

/**
 * A channel row that also loads and discards its schedule by time range.
 */
public interface ChannelViewData extends ChannelInfoViewData {

    boolean isPlayable();
    boolean allowsLookback();

    SCRATCHObservable<SCRATCHStateData<Boolean>> isMobilityExclusive();

    /**
     * Whether a load was already registered for this range, so loadPrograms need not be repeated.
     */
    boolean isTimeRangeLoaded(KompatInstant startDate, int lengthInMinutes);

    /**
     * load all the epg schedule items corresponding to the timeRange in a LoadedTimeRange object
     * calls the callback when loading is completed or has a failure
     */
    void loadPrograms(KompatInstant startDate, int lengthInMinutes, SCRATCHSubscriptionManager loadedTimeSubscriptionManager, ScheduleItemLoadCallBack callBack);

    /**
     * remove and unsubscribe all timeranges that are not visible anymore
     */
    void clearUnusedTimeRanges(KompatInstant startDate, int lengthInMinutes);

    void clearAllTimeRangesAndObservables();

    EpgControllerDetailDecorator detailDecorator();

    SCRATCHObservable<Boolean> isTuned();

    /**
     * Receives the results of loadPrograms. One of the two methods is called for each settled
     * emission of the load.
     */
    interface ScheduleItemLoadCallBack {
        void didFinish(List<EpgScheduleItem> epgScheduleItems);
        void didFinishWithErrors(List<SCRATCHOperationError> errors);
    }

}
