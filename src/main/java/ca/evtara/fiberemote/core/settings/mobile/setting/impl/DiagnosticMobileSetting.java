/*
 * Describes the diagnostic row of the mobile settings list: a fixed DIAGNOSTIC section, a fixed
 * diagnostic image and an empty detail label. The navigation service is passed to the
 * MobileDetailActionSetting superclass, so what happens when the row is acted on is decided there.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.SettingsSection;

public class DiagnosticMobileSetting extends MobileDetailActionSetting {
    
    /**
     * Package-private factory that only forwards to the constructor.
     */
    static DiagnosticMobileSetting newInstance(final NavigationService navigationService) {
        return new DiagnosticMobileSetting(navigationService);
    }

    DiagnosticMobileSetting(final NavigationService navigationService) {
        super(navigationService);
    }
    
    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_DIAGNOSTIC);
    /**
     * The shared empty label leaves the row without detail text.
     */
    private final MetaLabel hint = NoMetaLabel.sharedInstance();
    
    @Override
    public SettingsSection section() {
        return SettingsSection.DIAGNOSTIC;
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
