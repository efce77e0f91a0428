/*
 * Supplies the background drawable and text colour selector for each MetaButtonStyle, with NORMAL
 * and CANCEL sharing one look.
 */
package ca.evtara.fiberemote.view.meta;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.virginmobile.tv.android.R;

public class RegularButtonStyleResourceProvider implements ButtonStyleResourceProvider
{

    /**
     * Any style outside the four handled values throws UnexpectedEnumValueException instead of
     * returning 0. A null style throws NullPointerException at the switch.
     */
    @Override
    public int getBackgroundDrawableForStyle(MetaButtonStyle style)
    {
        switch (style)
        {
        case DEFAULT:
            return R.drawable.btn_default_background_selector;
        case DESTRUCTIVE:
            return R.drawable.btn_destructive_background_selector;
        case NORMAL:
        case CANCEL:
            return R.drawable.btn_normal_background_selector;
        default:
            throw new UnexpectedEnumValueException(style);
        }
    }

    /**
     * Returns a colour resource id, not a drawable. It uses the same case split as the background
     * method, so DESTRUCTIVE pairs the destructive background selector with the destructive text
     * selector.
     */
    @Override
    public int getTextColorForStyle(MetaButtonStyle style)
    {
        switch (style)
        {
        case DEFAULT:
            return R.color.btn_default_text_selector;
        case DESTRUCTIVE:
            return R.color.btn_destructive_text_selector;
        case NORMAL:
        case CANCEL:
            return R.color.btn_normal_text_selector;
        default:
            throw new UnexpectedEnumValueException(style);
        }
    }
}
