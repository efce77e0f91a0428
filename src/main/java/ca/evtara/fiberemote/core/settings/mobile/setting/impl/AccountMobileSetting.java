/*
 * Describes the account row of the mobile settings list: a fixed ACCOUNT section, a fixed account
 * image and an empty detail label. The navigation service goes straight to the
 * MobileDetailActionSetting superclass, so whatever acting on the row does is decided there and
 * not in this class.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.SettingsSection;

public class AccountMobileSetting extends MobileDetailActionSetting {
    
    /**
     * Package-private factory that only forwards to the public constructor, so both paths build
     * the same object.
     */
    static AccountMobileSetting newInstance(final NavigationService navigationService) {
        return new AccountMobileSetting(navigationService);
    }

    public AccountMobileSetting(NavigationService navigationService) {
        super(navigationService);
    }
    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_ACCOUNT);
    /**
     * The shared empty label means the row shows no detail text.
     */
    private final MetaLabel hint = NoMetaLabel.sharedInstance();


    @Override
    public SettingsSection section() {
        return SettingsSection.ACCOUNT;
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
