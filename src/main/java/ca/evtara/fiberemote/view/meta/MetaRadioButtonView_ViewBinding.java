/*
 * Extends the base binding. The super call fills title, subtitle and startIcon first, and then
 * this constructor adds the radio button and the subclass's itemTitle field.
 */
package ca.evtara.fiberemote.view.meta;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class MetaRadioButtonView_ViewBinding extends MetaOptionView_ViewBinding
{
    private MetaRadioButtonView target;

    public MetaRadioButtonView_ViewBinding(MetaRadioButtonView target, View source)
    {
        super(target, source);

        this.target = target;

        target.radioButton = Utils.findRequiredViewAsType(source, R.id.selected,
                "field 'radioButton'", RadioButton.class);
        target.itemTitle = Utils.findRequiredViewAsType(source, butterknife.R.id.title,
                "field 'itemTitle'", TextView.class);
    }
}
