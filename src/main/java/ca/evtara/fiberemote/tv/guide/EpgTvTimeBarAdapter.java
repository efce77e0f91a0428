/*
 * Feeds the TV guide's time bar. getView builds or reuses a TvEpgTimeBarView for each time-slot
 * position and configures it against the current time. A single top-left view, created once, shows
 * a date for whichever schedule item is focused. Current and regular slots get the same background
 * drawable and the same white text, so this adapter does not style the current slot differently.
 * The date provider is queried on each getView and updateFocusedSchedule call rather than caching
 * a time.
 */
package ca.evtara.fiberemote.tv.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.epg.EpgUtil;
import ca.evtara.fiberemote.epg.adapter.EpgTimeBarAdapter;
import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class EpgTvTimeBarAdapter extends EpgTimeBarAdapter {
    private final int background;
    private final int textColor;
    private final View timeBarIndicator;
    private final EpgTvTopLeftView epgTvTopLeftView;

    /**
     * background is passed on as a color resource id: EpgTvTopLeftView resolves it with
     * ContextCompat.getColor. Every time-bar view and the top-left view get the same value.
     */
    public EpgTvTimeBarAdapter(Context context, int background, KompatInstant nowDate, KompatInstant firstFillOnTimeline, long minutesOfDataAvailable, DateProvider dateProvider) {
        super(context, nowDate, firstFillOnTimeline, minutesOfDataAvailable, dateProvider);
        this.background = background;
        backgroundColor = new ColorDrawable(ContextCompat.getColor(context, R.color.epg_background));
        // Keeps its own dateProvider reference in addition to passing it to the superclass
        // constructor.
        this.dateProvider = dateProvider;

        textColor = ContextCompat.getColor(getContext(), R.color.white);
        // A bare View with no content or size set here; it is the object getTimeIndicatorView
        // hands out.
        timeBarIndicator = new View(context);
        epgTvTopLeftView = new EpgTvTopLeftView(context, background);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled view must be a TvEpgTimeBarView or null; any other type fails the cast.
        TvEpgTimeBarView timeBarView = (TvEpgTimeBarView) view;
        if (timeBarView == null) {
            timeBarView = new TvEpgTimeBarView(viewGroup.getContext(), background);
        }

        KompatInstant startSlotDate = getItem(position);
        KompatInstant now = dateProvider.now();

        // Each slot gets the start of the slot containing now, its own start date, and now itself.
        // All cells from one pass share the rounding rule but each reads the clock separately.
        timeBarView.configure(EpgUtil.roundToStartOfTimeSlot(now), startSlotDate, now);
        // Tags the view with its slot start under epg_timeslot_view, so the slot a recycled view
        // shows can be read back from the view.
        timeBarView.setTag(R.id.epg_timeslot_view, startSlotDate);

        return timeBarView;
    }

    /**
     * scheduleItem must be non-null. Only its start date is used, and it is placed against the
     * current time on the single top-left view.
     */
    public void updateFocusedSchedule(ScheduleItemViewData scheduleItem) {
        KompatInstant now = dateProvider.now();
        epgTvTopLeftView.configure(EpgUtil.roundToStartOfTimeSlot(now), scheduleItem.getStartDate(), now);
    }

    @Override
    protected Drawable getBackgroundCurrentColor() {
        return backgroundColor;
    }

    @Override
    protected Drawable getBackgroundRegularColor() {
        return backgroundColor;
    }

    @Override
    protected int getTextCurrentColor() {
        return textColor;
    }

    @Override
    protected int getTextRegularColor() {
        return textColor;
    }

    @Override
    public View getTimeIndicatorView() {
        return timeBarIndicator;
    }

    @Override
    public View getTopLeftButtonView(ViewGroup cornerView) {
        // cornerView is ignored. The same instance built in the constructor is returned on every
        // call.
        return epgTvTopLeftView;
    }

    private final ColorDrawable backgroundColor;
    private final DateProvider dateProvider;
}
