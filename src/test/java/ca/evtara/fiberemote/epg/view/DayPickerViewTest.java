/*
 * Checks the day picker's weeks for a 14-day range starting on a Wednesday at noon. One test sets
 * the dates twice and expects the same child count, so the weeks are replaced rather than added.
 * The other test runs in a Sunday-first locale and a Monday-first locale. It expects a header plus
 * three week rows, and looks for the range's end day among the day views.
 */
package ca.evtara.fiberemote.epg.view;

import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The grid shows every week from the range's start to its end, and setting the dates again shows the new weeks in place of the old ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DayPickerViewTest
{
    @Test
    public void settingTheDatesAgainReplacesTheWeeks()
    {
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 11, 12, 0, 0);
        KompatInstant start = KompatInstant.fromEpochMilliseconds(day.getTimeInMillis());
        // The end falls 14 days later at the same time of day.
        day.add(Calendar.DAY_OF_YEAR, 14);
        KompatInstant end = KompatInstant.fromEpochMilliseconds(day.getTimeInMillis());
        DayPickerView picker = new DayPickerView(ApplicationProvider.getApplicationContext());

        picker.setDates(start, end, start, null);
        int shown = picker.getChildCount();
        // Only the last two arguments differ from the first call. Weeks added next to the old ones
        // would raise the child count above the first reading.
        picker.setDates(start, end, end, end);

        assertEquals(shown, picker.getChildCount());
    }

    @Test
    public void theWeekOfTheRangeEndIsShownWhateverTheFirstDayOfTheWeek()
    {
        // The default locale is restored in the finally block, so the other tests run under the
        // one they started with.
        Locale locale = Locale.getDefault();
        try
        {
            // Weeks start on Sunday in Canada and on Monday in France.
            for (Locale weekLocale : new Locale[] {Locale.CANADA, Locale.FRANCE})
            {
                // Calendar.getInstance takes the first day of the week from the default locale, so
                // the weeks are laid out differently in each pass.
                Locale.setDefault(weekLocale);
                Calendar day = Calendar.getInstance();
                day.set(2026, Calendar.MARCH, 11, 12, 0, 0);
                KompatInstant start = KompatInstant.fromEpochMilliseconds(day.getTimeInMillis());
                day.add(Calendar.DAY_OF_YEAR, 14);
                KompatInstant end = KompatInstant.fromEpochMilliseconds(day.getTimeInMillis());
                DayPickerView picker = new DayPickerView(ApplicationProvider.getApplicationContext());

                picker.setDates(start, end, start, null);

                // Wednesday 11 March to Wednesday 25 March lies in three weeks, under the header.
                assertEquals(weekLocale.toString(), 4, picker.getChildCount());
                boolean endShown = false;
                // Index 0 is the header, so week rows start at 1.
                for (int i = 1; i < picker.getChildCount(); i++)
                {
                    ViewGroup week = (ViewGroup) picker.getChildAt(i);
                    for (int j = 0; j < week.getChildCount(); j++)
                    {
                        Calendar shown = Calendar.getInstance();
                        shown.setTimeInMillis(((DayView) week.getChildAt(j)).getDate().toEpochMilliseconds());
                        // Only the day of the year is compared, which suffices because the whole
                        // range lies in one year; day holds the range's end here.
                        endShown |= shown.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
                    }
                }
                assertTrue(weekLocale.toString(), endShown);
            }
        }
        finally
        {
            Locale.setDefault(locale);
        }
    }
}
