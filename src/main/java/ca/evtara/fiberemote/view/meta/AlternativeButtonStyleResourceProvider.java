/*
 * Maps each button style to the alternative background drawable and text colour selector. DEFAULT
 * gets its own pair, while NORMAL, DESTRUCTIVE and CANCEL share the normal pair, so those three
 * look alike here.
 */
package ca.evtara.fiberemote.view.meta;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.virginmobile.tv.android.R;

public class AlternativeButtonStyleResourceProvider implements ButtonStyleResourceProvider
{
    public int getBackgroundDrawableForStyle(MetaButtonStyle style)
    {
        // A null style makes the switch throw NullPointerException before any case runs.
        switch (style)
        {
            case DEFAULT:
                return R.drawable.btn_alternative_default_background_selector;
            case NORMAL:
            case DESTRUCTIVE:
            case CANCEL:
                return R.drawable.btn_alternative_normal_background_selector;
            // Any style without a case throws, so a new style constant has to be added to both
            // switches.
            default:
                throw new UnexpectedEnumValueException(style);
        }
    }

    public int getTextColorForStyle(MetaButtonStyle style)
    {
        switch (style)
        {
            case DEFAULT:
                return R.color.btn_alternative_default_text_selector;
            case NORMAL:
            case DESTRUCTIVE:
            case CANCEL:
                return R.color.btn_alternative_normal_text_selector;
            default:
                throw new UnexpectedEnumValueException(style);
        }
    }
}
