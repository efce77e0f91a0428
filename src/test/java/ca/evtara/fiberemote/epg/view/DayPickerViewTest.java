package ca.evtara.fiberemote.epg.view;

import androidx.test.core.app.ApplicationProvider;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Setting the dates again shows the new weeks in place of the old ones. */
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
        day.add(Calendar.DAY_OF_YEAR, 14);
        KompatInstant end = KompatInstant.fromEpochMilliseconds(day.getTimeInMillis());
        DayPickerView picker = new DayPickerView(ApplicationProvider.getApplicationContext());

        picker.setDates(start, end, start, null);
        int shown = picker.getChildCount();
        picker.setDates(start, end, end, end);

        assertEquals(shown, picker.getChildCount());
    }
}
