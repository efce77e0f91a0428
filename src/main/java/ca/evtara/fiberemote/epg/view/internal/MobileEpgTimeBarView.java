package ca.evtara.fiberemote.epg.view.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import ca.evtara.fiberemote.epg.EpgUtil;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.TimeUnit;

/**
 * One time slot of the phone guide's time bar, showing the slot's start time. The slot holding the
 * current time gets the current colors, and the current time indicator is placed at the minute
 * within it.
 */
@SuppressLint("ViewConstructor")
public class MobileEpgTimeBarView extends AppCompatTextView implements EpgTimeBarView
{
    private final Drawable backgroundRegular;
    private final Drawable backgroundCurrent;
    private final int textRegularColor;
    private final int textCurrentColor;
    private final int oneMinuteWidth;
    private int currentTimeIndicatorOffset;

    public MobileEpgTimeBarView(Context context, Drawable backgroundRegular, Drawable backgroundCurrent, int textRegularColor, int textCurrentColor)
    {
        super(context);
        this.backgroundRegular = backgroundRegular;
        this.backgroundCurrent = backgroundCurrent;
        this.textRegularColor = textRegularColor;
        this.textCurrentColor = textCurrentColor;
        this.oneMinuteWidth = getResources().getDimensionPixelSize(R.dimen.epg_program_one_minute_width);
        setLayoutParams(new ViewGroup.LayoutParams(oneMinuteWidth * EpgUtil.getTimeSlotWidthInMinutes(),
                getResources().getDimensionPixelSize(R.dimen.epg_time_bar_height)));
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setMaxLines(1);
    }

    /**
     * now is the start of the current slot, appliedDate the start of this slot and currentDate the
     * current time.
     */
    @Override
    public void configure(KompatInstant now, KompatInstant appliedDate, KompatInstant currentDate)
    {
        boolean isCurrentSlot = now.equals(appliedDate);
        setText(EpgUtil.getFormattedTime(appliedDate));
        setTextColor(isCurrentSlot ? textCurrentColor : textRegularColor);
        setTypeface(null, isCurrentSlot ? Typeface.BOLD : Typeface.NORMAL);
        // Each view needs its own copy of the shared drawables.
        Drawable background = isCurrentSlot ? backgroundCurrent : backgroundRegular;
        setBackground(background == null || background.getConstantState() == null ? background : background.getConstantState().newDrawable().mutate());
        currentTimeIndicatorOffset = isCurrentSlot
                ? (int) TimeUnit.MILLISECONDS.toMinutes(Math.max(0, currentDate.toEpochMilliseconds() - appliedDate.toEpochMilliseconds())) * oneMinuteWidth
                : 0;
    }

    @Override
    public int getCurrentTimeIndicatorOffset()
    {
        return currentTimeIndicatorOffset;
    }
}
