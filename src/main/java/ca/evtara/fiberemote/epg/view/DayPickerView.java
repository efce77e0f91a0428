/*
 * Month-style day picker: a header inflated once, then one seven-cell row per week built by
 * setDates. The grid runs from the start of the week containing the range start to the end of the
 * week containing the range end. Cells before the range start or after its end are drawn but
 * cannot be chosen. Touching a cell highlights it on press and selects it on release. An
 * accessibility click highlights and selects in one step. Both go through highlightView, which
 * keeps exactly one selected cell among dayViews and reports to the optional listener.
 */
package ca.evtara.fiberemote.epg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayPickerView extends LinearLayout
{
    /**
     * Holds every cell of the current grid. It is rebuilt by each setDates call and scanned by
     * highlightView to move the selection.
     */
    private final List<DayView> dayViews = new ArrayList<>();
    private OnSelectedDayListener listener;

    @Nullable
    private DateFormatterAccessible dateFormatterAccessible;

    public interface OnSelectedDayListener
    {
        void onDaySelected(KompatInstant date);

        void onDayHighlighted(KompatInstant date);
    }

    public DayPickerView(Context context)
    {
        super(context);
        init();
    }

    public DayPickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // The header layout matches the locale's first day of week, which also decides where each
        // row starts in setDates.
        LayoutInflater.from(getContext()).inflate(isFirstDayOfWeekMonday() ? R.layout.item_epg_date_pick_start_monday : R.layout.item_epg_date_pick, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(0);
    }

    private boolean isFirstDayOfWeekMonday()
    {
        Calendar cal = Calendar.getInstance();
        return cal.getFirstDayOfWeek() == Calendar.MONDAY;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setDates(KompatInstant range, KompatInstant rangeEnd, KompatInstant currentDate, KompatInstant selectedDate)
    {
        // Each date gets its own Calendar in the default time zone; start is advanced day by day
        // as cells are added.
        final Calendar start = Calendar.getInstance();
        final Calendar preFirstday = Calendar.getInstance();
        final Calendar currentDateCal = Calendar.getInstance();
        final Calendar selectedDateCal = Calendar.getInstance();
        final Calendar rangeEndCal = Calendar.getInstance();
        final Calendar end = Calendar.getInstance();

        start.setTime(new Date(range.toEpochMilliseconds()));
        // Moves start back to the first day of the week that contains the range start. Start keeps
        // the range start's time of day, so cell instants carry that time.
        start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());

        // Keeps the exact range start as the lower bound for selectability, so leading cells
        // earlier in that week stay unselectable.
        preFirstday.setTime(new Date(range.toEpochMilliseconds()));

        currentDateCal.setTime(new Date(currentDate.toEpochMilliseconds()));

        // A null selectedDate selects the current date's cell instead.
        selectedDateCal.setTime(selectedDate != null ? new Date(selectedDate.toEpochMilliseconds()) : new Date(currentDate.toEpochMilliseconds()));

        rangeEndCal.setTime(new Date(rangeEnd.toEpochMilliseconds()));

        // The grid stops before the first day of the week after the one that contains rangeEnd,
        // so the weeks counted up to it include rangeEnd's week and every row has seven days.
        end.setTime(rangeEndCal.getTime());
        // For example, with Sunday as first day and a range ending on a Tuesday, end becomes the
        // Sunday after that Tuesday.
        end.set(Calendar.DAY_OF_WEEK, end.getFirstDayOfWeek());
        end.add(Calendar.DAY_OF_WEEK, 7);

        final int weeks = SCRATCHDateUtils.getWeeksBetween(KompatInstant.fromEpochMilliseconds(start.getTimeInMillis()), KompatInstant.fromEpochMilliseconds(end.getTimeInMillis()));
        // The header inflated in init stays; the week rows of an earlier call are replaced.
        removeViews(1, getChildCount() - 1);
        dayViews.clear();
        for (int i = 0; i < weeks; i++)
        {
            LinearLayout weekLayout = new LinearLayout(getContext());
            weekLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.epg_day_picker_week_min_height));
            weekLayout.setOrientation(LinearLayout.HORIZONTAL);
            weekLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.epg_date_picker_background));
            weekLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            int verticalPadding = getResources().getDimensionPixelSize(R.dimen.epg_day_picker_vertical_padding);
            int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.epg_day_picker_horizontal_padding);
            weekLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            for (int j = 0; j < 7; j++)
            {
                // Today's mark and the checked state are decided by comparing day-of-year numbers
                // only.
                final boolean currentDateDay = start.get(Calendar.DAY_OF_YEAR) == currentDateCal.get(Calendar.DAY_OF_YEAR);
                // The first range day is selectable because its cell has the same instant as
                // preFirstday. The last cell is selectable only if its time of day, taken from the
                // range start, is not after rangeEnd's time.
                final boolean selectable = SCRATCHDateUtils.isDateBetweenInclusive(KompatInstant.fromEpochMilliseconds(start.getTimeInMillis()), KompatInstant.fromEpochMilliseconds(preFirstday.getTimeInMillis()),
                                                                                   KompatInstant.fromEpochMilliseconds(rangeEndCal.getTimeInMillis()));
                final boolean checked = start.get(Calendar.DAY_OF_YEAR) == selectedDateCal.get(Calendar.DAY_OF_YEAR);
                final DayView dayView = new DayView(getContext());
                dayView.setDate(KompatInstant.fromEpochMilliseconds(start.getTimeInMillis()));
                dayView.setCurrentDate(currentDateDay);
                dayView.setSelected(checked);
                dayView.setSelectable(selectable);
                if (!selectable)
                {
                    // Unselectable cells are hidden from accessibility services, so only choosable
                    // days are announced.
                    ViewCompat.setImportantForAccessibility(dayView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
                DateFormatter dateFormatter = dateFormatterAccessible;
                if (dateFormatter != null)
                {
                    dayView.setContentDescription(dateFormatter.formatDate(KompatInstant.fromEpochMilliseconds(start.getTimeInMillis()), DateFormatter.DateFormat.LONG_MONTH_LONG_DAY));
                }

                dayView.setOnTouchListener(new OnTouchListener()
                {
                    // Each cell's listener remembers the date it highlighted on press, so the
                    // release reports that same date.
                    private KompatInstant highlightedDate;

                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        switch (event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                // For an unselectable cell this is null, and neither callback
                                // fires.
                                highlightedDate = highlightView((DayView) v);
                                if (listener != null && highlightedDate != null)
                                {
                                    listener.onDayHighlighted(highlightedDate);
                                }
                                break;

                            case MotionEvent.ACTION_UP:
                            // A cancel also confirms the highlighted date as selected, not only a
                            // finger lift.
                            case MotionEvent.ACTION_CANCEL:
                                if (listener != null && highlightedDate != null)
                                {
                                    listener.onDaySelected(highlightedDate);
                                }
                                break;
                        }
                        // Consumes every event so the cell keeps receiving the move, up or cancel
                        // that follows the down.
                        return true;
                    }
                });

                // Replaces the default click so an accessibility click selects directly, without
                // an onDayHighlighted call.
                ViewCompat.replaceAccessibilityAction(dayView,
                                                      AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                                                      CoreLocalizedAccessibilityStrings.ACCESSIBILITY_DATE_PICKER_SELECT_DATE.get(),
                                                      (view, commandArguments) -> {
                                                          KompatInstant date;
                                                          date = highlightView((DayView) view);
                                                          if (listener != null && date != null)
                                                          {
                                                              listener.onDaySelected(date);
                                                          }
                                                          return true;
                                                      });

                // Zero width with weight 1 splits each row into seven equal columns.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params.gravity = Gravity.CENTER;
                weekLayout.addView(dayView, params);
                dayViews.add(dayView);
                // Moves to the next day; Calendar carries over month and year ends, so rows
                // continue across boundaries.
                start.add(Calendar.DAY_OF_YEAR, 1);

            }
            addView(weekLayout);
        }
    }

    /**
     * Does nothing and returns null for an unselectable cell. Otherwise it selects the cell whose
     * date equals the given cell's date, clears all others, and returns that date.
     */
    private KompatInstant highlightView(DayView view)
    {
        KompatInstant date = null;
        if (view.isSelectable())
        {
            for (DayView dayView : dayViews)
            {
                boolean checked = view.getDate().equals(dayView.getDate());
                if (checked)
                {
                    date = dayView.getDate();
                }
                dayView.setSelected(checked);
            }
        }
        return date;
    }

    public void setDateFormatterAccessible(DateFormatterAccessible dateFormatterAccessible)
    {
        this.dateFormatterAccessible = dateFormatterAccessible;
    }

    public void setOnSelectedDayListener(OnSelectedDayListener listener)
    {
        this.listener = listener;
    }
}
