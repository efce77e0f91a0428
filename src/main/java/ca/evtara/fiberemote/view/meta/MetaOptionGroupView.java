/*
 * A LinearLayout subclass that adds no behaviour of its own. Its three constructors pass straight
 * to the parent, so the view can be built in code or inflated from XML with attributes and a
 * style.
 */
package ca.evtara.fiberemote.view.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MetaOptionGroupView extends LinearLayout
{
    public MetaOptionGroupView(Context context)
    {
        super(context);
    }

    public MetaOptionGroupView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MetaOptionGroupView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
