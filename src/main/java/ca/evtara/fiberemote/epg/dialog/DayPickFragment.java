/*
 * Body fragment that builds a DayPickerView from epoch-millisecond arguments and forwards its
 * callbacks to the event bus. onCreateView reads the start, end, current and selected dates. It
 * gives the view the injected date formatter and those dates, then registers this fragment as the
 * listener. Picking a day posts DaySelectedEvent and highlighting one posts DayHighlightedEvent,
 * which the enclosing DayPickDialogFragment handles.
 */
package ca.evtara.fiberemote.epg.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.epg.dialog.event.DayHighlightedEvent;
import ca.evtara.fiberemote.epg.dialog.event.DaySelectedEvent;
import ca.evtara.fiberemote.epg.view.DayPickerView;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class DayPickFragment extends BaseSupportV4Fragment implements DayPickerView.OnSelectedDayListener
{
    /**
     * Package-visible so that DayPickFragment_MembersInjector can assign it. It is passed to the
     * view in onCreateView.
     */
    DateFormatterAccessible dateFormatterAccessible;

    private KompatInstant selectedDay;

    public static DayPickFragment newInstance(long startDate, long endDate, long currentDate, long selectedDay)
    {
        DayPickFragment fragment = new DayPickFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("startDate", startDate);
        arguments.putLong("endDate", endDate);
        arguments.putLong("currentDate", currentDate);
        arguments.putLong("selectedDate", selectedDay);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent component)
    {
        component.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Each long is turned back into an instant, and the keys match those written by
        // newInstance.
        KompatInstant startDate = KompatInstant.Companion.fromEpochMilliseconds(getArguments().getLong("startDate"));
        KompatInstant currentDate = KompatInstant.Companion.fromEpochMilliseconds(getArguments().getLong("currentDate"));
        KompatInstant endDate = KompatInstant.Companion.fromEpochMilliseconds(getArguments().getLong("endDate"));
        selectedDay = KompatInstant.Companion.fromEpochMilliseconds(getArguments().getLong("selectedDate"));

        DayPickerView dayPickerView = new DayPickerView(getActivity());
        dayPickerView.setDateFormatterAccessible(dateFormatterAccessible);
        dayPickerView.setDates(startDate, endDate, currentDate, selectedDay);
        dayPickerView.setOnSelectedDayListener(DayPickFragment.this);

        return dayPickerView;
    }

    @Override
    public String getNewRelicInteractionName() {
        return DayPickFragment.class.getSimpleName();
    }

    @Override
    public void onDaySelected(KompatInstant t)
    {
        // Records the choice before posting, so the field matches the event that was sent.
        selectedDay = t;
        getBus().post(new DaySelectedEvent(t));
    }

    @Override
    public void onDayHighlighted(KompatInstant date)
    {
        // Highlighting only posts an event and leaves selectedDay unchanged.
        getBus().post(new DayHighlightedEvent(date));
    }
}
