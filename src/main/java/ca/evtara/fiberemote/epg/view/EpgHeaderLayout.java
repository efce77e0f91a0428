/*
 * EPG header built on BaseHeaderLayout; its three constructors only forward to the base class.
 */
package ca.evtara.fiberemote.epg.view;

import android.content.Context;
import android.util.AttributeSet;

import ca.evtara.fiberemote.internal.view.BaseHeaderLayout;

public class EpgHeaderLayout extends BaseHeaderLayout
{
    public EpgHeaderLayout(Context context)
    {
        super(context);
    }

    public EpgHeaderLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EpgHeaderLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Always true, so this header shows its title accessory wherever the base layout consults this
     * flag.
     */
    @Override
    protected boolean shouldShowTitleAccessory()
    {
        return true;
    }

}
