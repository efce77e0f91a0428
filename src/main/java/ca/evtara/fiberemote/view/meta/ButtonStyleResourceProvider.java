/*
 * Contract for looking up the background drawable and text colour resource ids for a button style.
 */
package ca.evtara.fiberemote.view.meta;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;

public interface ButtonStyleResourceProvider
{
    int getBackgroundDrawableForStyle(MetaButtonStyle defaultStyle);

    int getTextColorForStyle(MetaButtonStyle confirmationStyle);
}
