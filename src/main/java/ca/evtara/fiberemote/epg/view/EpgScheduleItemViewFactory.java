/*
 * Supplies a schedule item view for a context and the current view, and configures it with two
 * position values and item view data, or refreshes it after the title in the view data changes.
 */
package ca.evtara.fiberemote.epg.view;

import android.content.Context;
import android.view.View;

import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;

public interface EpgScheduleItemViewFactory<T extends View>
{
    T getView(Context context, T currentView);

    void configure(int placeholderPosition, int probablePosition, T view, ScheduleItemViewData scheduleItemViewData);

    void reconfigureWithUpdatedViewDataTitle(T view, ScheduleItemViewData scheduleItemViewData);
}
