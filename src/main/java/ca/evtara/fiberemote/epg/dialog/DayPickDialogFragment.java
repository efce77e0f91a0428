/*
 * Day-picker dialog built on the shared action-bar frame. newInstance stores the date range,
 * current date and selected day in arguments as epoch milliseconds. getDialogBody hands those
 * values unchanged to a DayPickFragment. On the event bus, a chosen day is reposted as
 * EpgDaySelectedEvent and the dialog closes, while a highlighted day replaces the title.
 */
package ca.evtara.fiberemote.epg.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.epg.EpgUtil;
import ca.evtara.fiberemote.epg.dialog.event.DayHighlightedEvent;
import ca.evtara.fiberemote.epg.dialog.event.DaySelectedEvent;
import ca.evtara.fiberemote.epg.dialog.event.EpgDaySelectedEvent;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.Validate;
import com.squareup.otto.Subscribe;

public class DayPickDialogFragment extends BaseActionBarDialogFragment
{

    /**
     * All four longs are epoch milliseconds stored under the same keys that
     * DayPickFragment.newInstance uses.
     */
    public static DayPickDialogFragment newInstance(long startDate, long enddate, long currentDate, long selectedDay)
    {
        DayPickDialogFragment fragment = new DayPickDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("startDate", startDate);
        arguments.putLong("endDate", enddate);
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
    protected void onConfirm()
    {
        // Confirming only closes the dialog. A day is applied only through onDaySelectedEvent.
        dismiss();
    }

    @Override
    protected String getDialogTag() {
        return "DayPickDialogFragment";
    }

    @Override
    protected Fragment getDialogBody()
    {
        // Expects the arguments that newInstance set, and fails without them.
        Bundle arguments = Validate.notNull(getArguments());
        return DayPickFragment.newInstance(arguments.getLong("startDate"), arguments.getLong("endDate"), arguments.getLong("currentDate"), arguments.getLong("selectedDate"));
    }

    @Override
    protected int getImageResource() {
        return R.drawable.ic_close_21;
    }

    @Override
    protected String getTitle() {
        return CoreLocalizedStrings.EPG_JUMP_TO_DATE_TITLE.get();
    }

    @Override
    protected String getSummary() {
        // Null means this dialog shows no summary line.
        return null;
    }

    @Override
    public String getNewRelicInteractionName() {
        return DayPickDialogFragment.class.getSimpleName();
    }

    @Subscribe
    public void onDaySelectedEvent(DaySelectedEvent event)
    {
        // Reposts the chosen day for guide-level subscribers, then closes the dialog.
        getBus().post(new EpgDaySelectedEvent(event.getDay()));
        dismiss();
    }

    @Subscribe
    public void onDayHighlightedEvent(DayHighlightedEvent event) {
        // The title follows the highlighted day, replacing the jump-to-date title set in
        // onViewCreated.
        setTitle(EpgUtil.getFormattedDate(event.getDate()));
    }
}
