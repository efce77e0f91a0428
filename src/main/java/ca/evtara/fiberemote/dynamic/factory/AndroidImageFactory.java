/*
 * Maps a label image value to a drawable resource id, returning 0 for NONE so callers draw
 * nothing, and rejecting any other value.
 */
package ca.evtara.fiberemote.dynamic.factory;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.virginmobile.tv.android.R;

public class AndroidImageFactory
{
    public static int findResourceId(MetaLabel.Image image)
    {
        switch (image)
        {
        case NONE:
            return 0;
        case ICON_WARNING:
            return R.drawable.ic_message_warning;
        default:
            throw new UnexpectedEnumValueException(image);
        }
    }
}
