/*
 * A filter row whose selection is shown by a check box. The base class binds the name and subname
 * views and restyles the text on selection. This subclass copies each selection change into the
 * check box and, once inflation ends, gives the row the check-box accessibility behaviour.
 */
package ca.evtara.fiberemote.dynamic.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.core.view.ViewCompat;

import butterknife.BindView;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.virginmobile.tv.android.R;

public class CheckboxFilterItemView extends DynamicFiltersItemView
{
    @BindView(R.id.dynamic_filters_item_checkbox)
    CheckBox checkboxItem;

    public CheckboxFilterItemView(Context context)
    {
        super(context);
    }

    public CheckboxFilterItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CheckboxFilterItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after the super call because that call binds checkboxItem; before it the field is
        // still null and the delegate would get no view.
        ViewCompat.setAccessibilityDelegate(this, AccessibilityDelegates.checkbox(checkboxItem));
    }

    @Override
    protected void doItemSelected(boolean isSelected)
    {
        // Only the visual check state is set here; the selection flag itself is already stored by
        // the base setSelected.
        checkboxItem.setChecked(isSelected);
    }
}
