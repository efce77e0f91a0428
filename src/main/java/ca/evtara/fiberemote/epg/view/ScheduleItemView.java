/*
 * Operations an EPG schedule cell offers: pause or resume its data, expose it, shift content,
 * reconfigure.
 */
package ca.evtara.fiberemote.epg.view;

import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;

public interface ScheduleItemView {
    void pauseViewData();

    void resumeViewData();

    ScheduleItemViewData getViewData();

    void updateContentOffset(int contentOffset);

    void reconfigure();
}
