/*
 * A filter row whose selection is shown by a radio button. The base class binds the shared labels
 * and restyles them on selection. This subclass copies each selection change into the radio button
 * and, once inflation ends, gives the row radio-button accessibility behaviour.
 */
package ca.evtara.fiberemote.dynamic.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.core.view.ViewCompat;

import butterknife.BindView;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.virginmobile.tv.android.R;

public class RadioFilterItemView extends DynamicFiltersItemView
{
    @BindView(R.id.dynamic_filters_item_radio)
    RadioButton radioItem;

    public RadioFilterItemView(Context context)
    {
        super(context);
    }

    public RadioFilterItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RadioFilterItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after the super call because that call binds radioItem; before it the field is
        // still null.
        ViewCompat.setAccessibilityDelegate(this, AccessibilityDelegates.radioButton(radioItem));
    }

    @Override
    protected void doItemSelected(boolean isSelected)
    {
        // Only the visual check state is set here; the row's own selected flag was already stored
        // by the base setSelected.
        radioItem.setChecked(isSelected);
    }
}
