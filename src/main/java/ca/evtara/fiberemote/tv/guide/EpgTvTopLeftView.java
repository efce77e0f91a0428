/*
 * A fixed-size header cell for the top-left corner of the TV guide, showing a single date label.
 * init makes it one time slot wide (the per-minute width times the slot's minute count) and one
 * time bar high. It then inflates its layout, binds the label, and paints the given color resource
 * as its background. configure formats the schedule start relative to the time bar's current date
 * and does not use the slot start.
 */
package ca.evtara.fiberemote.tv.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.epg.EpgUtil;
import ca.evtara.fiberemote.epg.view.internal.EpgTimeBarView;
import ca.evtara.fiberemote.internal.AndroidDateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

@SuppressLint("ViewConstructor")
public class EpgTvTopLeftView extends FrameLayout implements EpgTimeBarView {

    @BindView(R.id.epg_header_time)
    /* package */ TextView time;

    public EpgTvTopLeftView(Context context, int background) {
        super(context);
        init(background);
    }

    private void init(int background) {
        // The per-minute dimension is cast to int before multiplying, so its fraction is dropped
        // first and then scaled. For example, 2.5 px per minute becomes 2, and the width becomes 2
        // times the slot's minute count.
        this.setLayoutParams(new ViewGroup.LayoutParams((int) getContext().getResources().getDimension(R.dimen.epg_program_one_minute_width) * EpgUtil.getTimeSlotWidthInMinutes(), (int) getContext().getResources().getDimension(R.dimen.epg_time_bar_height)));
        LayoutInflater.from(getContext()).inflate(R.layout.view_epg_tv_top_left, this, true);
        // Binding has to follow inflation, because the label exists only once the layout is
        // inflated into this view.
        ButterKnife.bind(this);
        setBackgroundColor(ContextCompat.getColor(getContext(), background));

        // We need to ensure that the timeslot labels are inside and not cut out.
        setClipToPadding(false);
        setClipChildren(false);
    }

    @Override
    public void configure(KompatInstant startTimeSlotDate, KompatInstant startScheduleDate, KompatInstant timeBarCurrentDate) {
        // Update the top-left view time label
        time.setText(DateFormatterUtils.formatRelativeDate(AndroidDateFormatter.sharedInstance(), timeBarCurrentDate, startScheduleDate, DateFormatter.DateFormat.SHORT_MONTH_LONG_DAY));
    }

    @Override
    public int getCurrentTimeIndicatorOffset() {
        // Always 0: this header never shifts a current-time indicator.
        return 0;
    }
}
