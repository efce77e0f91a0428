/*
 * Describes the receivers entry of the mobile settings list. It reports its section, an icon and a
 * detail label, and passes the navigation service to the MobileDetailActionSetting superclass,
 * which provides the remaining behaviour.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.SettingsSection;

public class ReceiversMobileSetting extends MobileDetailActionSetting {
    /**
     * The icon is built once per instance and the label is a shared object, and each accessor
     * returns the same reference on every call.
     */
    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_RECEIVERS);
    private final MetaLabel hint = NoMetaLabel.sharedInstance();

    static ReceiversMobileSetting newInstance(NavigationService navigationService) {
        return new ReceiversMobileSetting(navigationService);
    }

    ReceiversMobileSetting(NavigationService navigationService) {
        super(navigationService);
    }

    @Override
    public SettingsSection section() {
        return SettingsSection.RECEIVERS;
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
