/*
 * Text view used as the header of a dynamic filter group. The one- and two-argument constructors
 * chain to the three-argument one, passing null attributes and a zero default style attribute, and
 * add no behaviour.
 */
package ca.evtara.fiberemote.dynamic.filter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HeaderGroupView extends AppCompatTextView
{
    public HeaderGroupView(Context context)
    {
        this(context, null);
    }

    public HeaderGroupView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HeaderGroupView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
