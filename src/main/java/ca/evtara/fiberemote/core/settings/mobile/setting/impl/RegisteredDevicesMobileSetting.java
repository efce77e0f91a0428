/*
 * Describes the registered devices entry of the mobile settings list. It reports the DEVICES
 * section, an icon and a detail label, and the navigation service is handed to the
 * MobileDetailActionSetting superclass.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.SettingsSection;

public class RegisteredDevicesMobileSetting extends MobileDetailActionSetting  {
    /**
     * Built once per instance at construction; icon() returns this same object on every call, as
     * detail() does with the shared label.
     */
    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_DEVICES);
    private final MetaLabel hint = NoMetaLabel.sharedInstance();

    static RegisteredDevicesMobileSetting newInstance(NavigationService navigationService) {
        return new RegisteredDevicesMobileSetting(navigationService);
    }

    RegisteredDevicesMobileSetting(NavigationService navigationService) {
        super(navigationService);
    }

    @Override
    public SettingsSection section() {
        return SettingsSection.DEVICES;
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
