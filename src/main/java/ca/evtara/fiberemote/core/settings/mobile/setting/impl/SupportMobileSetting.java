/*
 * Describes the support entry of the mobile settings list. It reports its section, an icon and a
 * detail label, and passes the navigation service to the MobileDetailActionSetting superclass for
 * the remaining behaviour.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.SettingsSection;

public class SupportMobileSetting extends MobileDetailActionSetting {
    /**
     * Created once per instance; icon() and detail() return these same references on every call.
     */
    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_SUPPORT);
    private final MetaLabel hint = NoMetaLabel.sharedInstance();

    static SupportMobileSetting newInstance(NavigationService navigationService) {
        return new SupportMobileSetting(navigationService);
    }

    SupportMobileSetting(NavigationService navigationService) {
        super(navigationService);
    }

    @Override
    public SettingsSection section() {
        return SettingsSection.SUPPORT;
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
