/*
 * Adapts a switch to a checkbox-style TV setting. The title follows the switch text, the accessory
 * icon shows a checked or unchecked mark from the switch's on state, and executing the setting
 * toggles the switch.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingSelectable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;

public class TvSettingFromMetaSwitch extends TvSettingFromObservables implements TvSettingSelectable
{
    private final SCRATCHObservable<Boolean> isOn;

    public TvSettingFromMetaSwitch(final MetaSwitch metaSwitch)
    {
        // Without a subtitle or hint, both become empty-string observables in the base class.
        this(metaSwitch, null, null);
    }

    public TvSettingFromMetaSwitch(final MetaSwitch metaSwitch,
                                   final String subtitle,
                                   final String hintMessage)
    {
        // No icon is given, so the base class shows Image.NONE. The toggle lambda is the execute
        // callback, so canExecute starts out true.
        super(metaSwitch.text(),
              TvSettingFromObservables.staticObservableForString(subtitle),
              null,
              getAccessoryIconObservable(metaSwitch),
              TvSettingFromObservables.staticObservableForString(hintMessage),
              setting -> metaSwitch.toggle());

        // The same on observable drives both the icon and isSelected, so they always agree.
        this.isOn = metaSwitch.on();
        setAccessibleValue(metaSwitch.accessibleValue());
        // defaultString chooses between the switch's accessible description and its visible text.
        setAccessibleDescription(  new SCRATCHObservableCombinePair<>(metaSwitch.accessibleDescription(),
                                                                      metaSwitch.text())
                .map(element -> StringUtils.defaultString(element.first(), element.second())));
    }

    private static SCRATCHObservable<TvSetting.Image> getAccessoryIconObservable(final MetaSwitch metaSwitch)
    {
        // Maps each on-state value to one of the two checkmark images.
        return metaSwitch.on().map(Mappers.asEitherOr(TvSetting.Image.CHECKMARK_CHECKED, TvSetting.Image.CHECKMARK_UNCHECKED));
    }

    @Override
    public TvSettingSelectable.Style getStyle()
    {
        return TvSettingSelectable.Style.CHECKBOX;
    }

    @Override
    public SCRATCHObservable<Boolean> isSelected()
    {
        return isOn;
    }

}
