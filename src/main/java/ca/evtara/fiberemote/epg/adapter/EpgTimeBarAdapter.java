/*
 * Supplies the guide's time bar as a list of half-hour slot instants starting from the first
 * filled time on the timeline. Each slot is shown by a time-bar view that is styled as current or
 * regular. The constructor loads sizes, drawables and colours from resources, rounds the now time,
 * and fills the slots through generateTimeSlots. configureView tags each view with its slot
 * instant, so reconfigureView and isViewNow can read it back later. setNow moves the rounded now
 * time that those views are compared against.
 */
package ca.evtara.fiberemote.epg.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.epg.EpgUtil;
import ca.evtara.fiberemote.epg.view.internal.EpgTimeBarView;
import ca.evtara.fiberemote.epg.view.internal.MobileEpgTimeBarView;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.barista.adapter.BaseListAdapter;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;

public class EpgTimeBarAdapter extends BaseListAdapter<KompatInstant>
{
    /**
     * Kept rounded to the start of its slot so that isViewNow can compare it with slot instants
     * directly using equals.
     */
    private KompatInstant nowDate;
    /**
     * Sets both the number of slots and the total bar width.
     */
    private final long minutesOfDataAvailable;
    private final int timeBarHeight;
    private final int textRegularColor;
    private final int textCurrentColor;
    private final Drawable backgroundRegularColor;
    private final Drawable backgroundCurrentColor;

    private final DateProvider dateProvider;

    public EpgTimeBarAdapter(final Context context, KompatInstant nowDate, KompatInstant firstFillOnTimeline, long minutesOfDataAvailable, DateProvider dateProvider)
    {
        super(context);
        this.dateProvider = dateProvider;
        this.timeBarHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_time_bar_height);
        this.backgroundRegularColor = ContextCompat.getDrawable(context, R.drawable.item_epg_timebar_background);
        this.backgroundCurrentColor = ContextCompat.getDrawable(context, R.drawable.item_epg_timebar_background_current);
        this.textRegularColor = ContextCompat.getColor(getContext(), R.color.epg_timeline_text);
        this.textCurrentColor = ContextCompat.getColor(getContext(), R.color.epg_timeline_text_current);
        this.nowDate = EpgUtil.roundToStartOfTimeSlot(nowDate);
        this.minutesOfDataAvailable = minutesOfDataAvailable;
        generateTimeSlots(firstFillOnTimeline);
    }

    public int getTimeBarHeight()
    {
        return timeBarHeight;
    }

    protected int getTextRegularColor()
    {
        return this.textRegularColor;
    }

    protected int getTextCurrentColor()
    {
        return this.textCurrentColor;
    }

    protected Drawable getBackgroundRegularColor()
    {
        return this.backgroundRegularColor;
    }

    protected Drawable getBackgroundCurrentColor()
    {
        return this.backgroundCurrentColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The cast assumes that any recycled view came from this adapter.
        MobileEpgTimeBarView view = (MobileEpgTimeBarView) convertView;
        if (view == null)
        {
            view = new MobileEpgTimeBarView(this.getContext(), getBackgroundRegularColor(), getBackgroundCurrentColor(), getTextRegularColor(), getTextCurrentColor());
        }
        configureView(view, this.getItem(position));
        return view;
    }

    public View getTimeIndicatorView()
    {
        ImageView imageView = new ImageView(this.getContext());
        imageView.setImageResource(R.drawable.epg_timeline_now_indicator);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return imageView;
    }

    public View getTopLeftButtonView(ViewGroup parent)
    {
        return getInflater().inflate(R.layout.item_epg_now_button, parent, false);
    }

    public int getTimeBarWidth()
    {
        // Width of one slot is the one-minute pixel width times the slot length in minutes taken
        // from EpgUtil.
        return this.getContext().getResources().getDimensionPixelSize(R.dimen.epg_program_one_minute_width) * EpgUtil.getTimeSlotWidthInMinutes();
    }

    public int getOneMinuteWidth()
    {
        return this.getContext().getResources().getDimensionPixelSize(R.dimen.epg_program_one_minute_width);
    }

    public void setNow(KompatInstant nowDate)
    {
        // Only stores the new value. Views already on screen keep their old styling until getView
        // or reconfigureView runs for them again.
        this.nowDate = EpgUtil.roundToStartOfTimeSlot(nowDate);
    }

    private void configureView(EpgTimeBarView view, KompatInstant forDate)
    {
        // The view receives the rounded now, its slot instant and the provider's unrounded current
        // time. The tag stores the slot so the view can be reconfigured later without knowing its
        // position.
        view.configure(this.nowDate, forDate, dateProvider.now());
        view.setTag(R.id.epg_timeslot_view, forDate);
    }

    public void reconfigureView(View view)
    {
        // Works only on views that went through configureView, because it reads the slot instant
        // back from the tag.
        EpgTimeBarView epgTimeBarView = (EpgTimeBarView) view;
        configureView(epgTimeBarView, (KompatInstant) epgTimeBarView.getTag(R.id.epg_timeslot_view));
    }

    public int getTotalTimeBarWidth()
    {
        // For example, 180 minutes of data at a one-minute width of 4 px gives 720 px.
        return getOneMinuteWidth() * (int) minutesOfDataAvailable;
    }

    public int getTimeIndicatorWidth()
    {
        return ContextCompat.getDrawable(getContext(), R.drawable.epg_timeline_now_indicator).getIntrinsicWidth();
    }

    public boolean isViewNow(View view)
    {
        // True when the view's slot instant equals the rounded now, meaning that slot holds the
        // current time.
        return ((KompatInstant) view.getTag(R.id.epg_timeslot_view)).equals(nowDate);
    }

    public void generateTimeSlots(KompatInstant firstFillOnTimeline)
    {
        // Clearing first makes a repeat call replace the slots instead of appending to them.
        clear();
        final List<KompatInstant> timeSlots = new ArrayList<>();

        KompatInstant currentTimeSlot = EpgUtil.roundToStartOfTimeSlot(firstFillOnTimeline);
        // Two 30-minute time slots per hour of available data
        long itemNumber = (minutesOfDataAvailable / 60L) * 2L;
        // Integer division drops partial hours: 150 minutes gives 2 hours and so 4 slots, and
        // anything under 60 minutes gives no slots.
        for (int i = 0; i < itemNumber; i++)
        {
            timeSlots.add(currentTimeSlot);
            // Each next slot starts 1,800,000 ms (30 minutes) after the previous one.
            currentTimeSlot = KompatInstant.Companion.fromEpochMilliseconds(currentTimeSlot.toEpochMilliseconds() + 1800000L);
        }
        this.addAll(timeSlots);
    }
}
