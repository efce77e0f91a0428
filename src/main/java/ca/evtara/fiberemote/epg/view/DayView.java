/*
 * Single day cell for the day picker: shows the day of the month, a mark for the current date, and
 * a selection image. It stores the cell's instant and whether it can be chosen. DayPickerView sets
 * these values and reads them back when a cell is touched. Selection swaps both the selection
 * image and the typeface.
 */
package ca.evtara.fiberemote.epg.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Calendar;

public class DayView extends FrameLayout
{
    @BindView(R.id.calendar_selection_image)
    ImageView selection;
    @BindView(R.id.calendar_current_image)
    ImageView initialValueIndicator;
    @BindView(R.id.calendar_day)
    TextView day;
    private KompatInstant date;
    private boolean selectable;
    /**
     * Loaded from assets in init; selected cells use the bold one and unselected cells the light
     * one.
     */
    Typeface lightTypeface;
    Typeface boldTypeface;

    public DayView(Context context)
    {
        super(context);
        init();
    }

    public DayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DayView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.item_epg_date_pick_day, this, true);
        // Binding must follow the inflate, because the annotated fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setClickable(true);

        // The day number is not read on its own; the whole day view carries the description
        ViewCompat.setImportantForAccessibility(day, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

        lightTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
        boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    public void setDate(KompatInstant date)
    {
        this.date = date;
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.toEpochMilliseconds());
        // The day number uses the default time zone, so it matches the day-of-year checks in
        // DayPickerView.
        day.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Only ever makes the indicator visible; passing false leaves it as it was.
     */
    public void setCurrentDate(boolean isCurrentDate)
    {
        if (isCurrentDate)
        {
            initialValueIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // The day text follows the enabled state so its drawable states match the cell's.
        super.setEnabled(enabled);
        day.setEnabled(enabled);
    }

    /**
     * The stored flag decides whether DayPickerView.highlightView accepts this cell; the text
     * color greys unselectable days.
     */
    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
        day.setTextColor(ContextCompat.getColor(getContext(), selectable ? R.color.epg_day_selector_text : R.color.epg_day_selector_text_disabled));
    }

    @Override
    public void setSelected(boolean selected)
    {
        super.setSelected(selected);
        if (selected)
        {
            selection.setVisibility(View.VISIBLE);
            day.setTypeface(boldTypeface);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the cell size the same whether or not it is
            // selected.
            selection.setVisibility(View.INVISIBLE);
            day.setTypeface(lightTypeface);
        }
    }

    public KompatInstant getDate()
    {
        return date;
    }

    public boolean isSelectable()
    {
        return selectable;
    }
}
