/*
 * Supplies guide program cells to the EPG grid. It reuses a recycled TvScheduleItemView when one
 * is passed and otherwise creates a new one. Configuring and title refreshes are forwarded
 * unchanged to the view's own methods.
 */
package ca.evtara.fiberemote.tv.guide;

import android.content.Context;

import ca.evtara.fiberemote.epg.view.EpgScheduleItemViewFactory;
import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;

public class TvEpgScheduleItemViewFactory implements EpgScheduleItemViewFactory<TvScheduleItemView> {

    @Override
    public TvScheduleItemView getView(Context context, TvScheduleItemView recycledView) {
        // A null recycledView means nothing is available to reuse, so a fresh view is built from
        // the given context.
        if (recycledView == null) {
            return new TvScheduleItemView(context);
        }
        return recycledView;
    }

    @Override
    public void configure(int contentOffsetForRelativeReference, int availableWidth, TvScheduleItemView view, ScheduleItemViewData scheduleItemViewData) {
        view.configure(contentOffsetForRelativeReference, availableWidth, scheduleItemViewData);
    }

    @Override
    public void reconfigureWithUpdatedViewDataTitle(TvScheduleItemView view, ScheduleItemViewData scheduleItemViewData) {
        view.reconfigureWithUpdatedViewDataTitle(scheduleItemViewData);
    }

}
