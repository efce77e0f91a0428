/*
 * A MetaOptionView built on the radio layout. Its selected state drives the radio button's check
 * mark and switches the title font between the medium and light Roboto weights.
 */
package ca.evtara.fiberemote.view.meta;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.virginmobile.tv.android.R;

public class MetaRadioButtonView extends MetaOptionView
{

    @BindView(R.id.selected)
    RadioButton radioButton;

    @BindView(R.id.title)
    TextView itemTitle;

    public MetaRadioButtonView(Context context)
    {
        super(context, R.layout.view_meta_option_radio);

        // radioButton is already bound at this point. The super constructor ran ButterKnife.bind,
        // which uses this subclass's binding.
        ViewCompat.setAccessibilityDelegate(this, AccessibilityDelegates.radioButton(radioButton));
    }

    @Override
    public void setSelected(boolean selected)
    {
        super.setSelected(selected);
        radioButton.setChecked(selected);
        // isSelected() reads back the state that super set just above, so the font always matches
        // the check mark.
        if (isSelected())
        {
            itemTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf"));
        }
        else
        {
            itemTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf"));
        }
    }
}
