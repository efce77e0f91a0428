/*
 * Creates and configures mobile schedule-item views for the guide grid. getView reuses a recycled
 * view when one is passed and builds one otherwise. Both configure methods pass the bitmasks and
 * view data straight to the view, so all drawing decisions stay in MobileScheduleItemView.
 */
package ca.evtara.fiberemote.epg;

import android.content.Context;

import ca.evtara.fiberemote.epg.view.EpgScheduleItemViewFactory;
import ca.evtara.fiberemote.epg.view.MobileScheduleItemView;
import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;

public class MobileEpgScheduleItemViewFactory implements EpgScheduleItemViewFactory<MobileScheduleItemView>
{
    @Override
    public MobileScheduleItemView getView(Context context, MobileScheduleItemView view)
    {
        // A null view means nothing was recycled, so a new view is built with the caller's
        // context.
        if (view == null)
        {
            view = new MobileScheduleItemView(context);
        }
        return view;
    }

    @Override
    public void configure(int cornerRadiiBitmask, int borderBitmask, MobileScheduleItemView view, ScheduleItemViewData scheduleItemViewData)
    {
        view.configure(cornerRadiiBitmask, borderBitmask, scheduleItemViewData);
    }

    @Override
    public void reconfigureWithUpdatedViewDataTitle(MobileScheduleItemView view, ScheduleItemViewData updatedViewData)
    {
        view.reconfigureWithUpdatedViewDataTitle(updatedViewData);
    }
}
