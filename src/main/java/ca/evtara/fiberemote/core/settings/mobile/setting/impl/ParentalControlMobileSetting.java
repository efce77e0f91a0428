/*
 * Describes the parental control entry of the mobile settings list. It reports its settings
 * section, an icon image and a detail label, and hands the navigation service to its
 * MobileDetailActionSetting superclass, which supplies the rest of the entry's behaviour.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.SettingsSection;

public class ParentalControlMobileSetting extends MobileDetailActionSetting {
    /**
     * Each instance builds its icon and takes the shared label once, at construction, and icon()
     * and detail() then return those same objects on every call.
     */
    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_PARENTAL_CONTROL);
    private final MetaLabel hint = NoMetaLabel.sharedInstance();

    static ParentalControlMobileSetting newInstance(NavigationService navigationService) {
        return new ParentalControlMobileSetting(navigationService);
    }

    ParentalControlMobileSetting(NavigationService navigationService) {
        super(navigationService);
    }

    @Override
    public SettingsSection section() {
        return SettingsSection.PARENTAL_CONTROL;
    }

    @Override
    public MetaLabel detail() {
        return hint;
    }

    @Override
    public MetaImage icon() {
        return this.icon;
    }
}
