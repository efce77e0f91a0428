/*
 * Describes the mobile TV entry of the settings list, with the MOBILE_TV section, a fixed icon and
 * a hint. The inherited action navigates to the settings route for the MOBILE_TV section's route
 * segment.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.SettingsSection;

class MobileTvMobileSetting extends MobileDetailActionSetting {

    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_MOBILE_TV);
    private final MetaLabel hint = NoMetaLabel.sharedInstance();

    static MobileTvMobileSetting newInstance(NavigationService navigationService){
        return new MobileTvMobileSetting(navigationService);
    }

    MobileTvMobileSetting(NavigationService navigationService) {
        super(navigationService);
    }

    /**
     * Called by the superclass constructor to build the route, before icon and hint exist; it must
     * stay a constant return.
     */
    @Override
    public SettingsSection section() {
        return SettingsSection.MOBILE_TV;
    }

    @Override
    public MetaLabel detail() {
        return hint;
    }

    @Override
    public MetaImage icon() {
        return icon;
    }

}
