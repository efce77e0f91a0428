/*
 * A check-box option row on top of MetaOptionView; the selected state drives the check mark and
 * switches the title between a medium and a light font.
 */
package ca.evtara.fiberemote.view.meta;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.virginmobile.tv.android.R;

public class MetaCheckBoxView extends MetaOptionView
{
    @BindView(R.id.selected)
    CheckBox checkBox;
    @BindView(R.id.title)
    TextView itemTitle;

    public MetaCheckBoxView(Context context)
    {
        super(context, R.layout.view_meta_option_checkbox);
        // The accessibility delegate wraps checkBox, so the field has to be bound by the time this
        // line runs.
        ViewCompat.setAccessibilityDelegate(this, AccessibilityDelegates.checkbox(checkBox));
    }

    @Override
    public void setSelected(boolean selected)
    {
        super.setSelected(selected);
        checkBox.setChecked(selected);
        if (isSelected())
        {
            // Each call loads a new Typeface from assets; the paths must match font files under
            // the app's assets folder.
            itemTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf"));
        }
        else
        {
            itemTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf"));
        }
    }
}
