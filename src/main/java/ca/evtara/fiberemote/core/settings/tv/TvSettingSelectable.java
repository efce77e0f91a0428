/*
 * A setting shown as a radio button or checkbox, with an observable selected state.
 */
package ca.evtara.fiberemote.core.settings.tv;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface TvSettingSelectable
{
    Style getStyle();
    SCRATCHObservable<Boolean> isSelected();

    enum Style
    {
        RADIO,
        CHECKBOX
    }
}
