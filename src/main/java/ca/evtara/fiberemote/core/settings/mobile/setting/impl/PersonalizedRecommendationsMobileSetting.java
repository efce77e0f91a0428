/*
 * Describes the personalized recommendations entry of the mobile settings list. It reports its
 * section, an icon and a detail label, while the navigation service is passed on to the
 * MobileDetailActionSetting superclass.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.SettingsSection;

public class PersonalizedRecommendationsMobileSetting extends MobileDetailActionSetting {
    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_PERSONALIZED_RECOMMENDATIONS);
    private final MetaLabel hint = NoMetaLabel.sharedInstance();

    static PersonalizedRecommendationsMobileSetting newInstance(NavigationService navigationService) {
        return new PersonalizedRecommendationsMobileSetting(navigationService);
    }

    /**
     * The constructor is public while newInstance is package-private, so code outside this package
     * can create the setting only through this constructor.
     */
    public PersonalizedRecommendationsMobileSetting(NavigationService navigationService) {
        super(navigationService);
    }

    @Override
    public SettingsSection section() {
        return SettingsSection.PERSONALIZED_RECOMMENDATIONS;
    }

    @Override
    public MetaLabel detail() {
        // Returns the same shared label object on every call, taken once when the instance was
        // built.
        return hint;
    }

    @Override
    public MetaImage icon() {
        return this.icon;
    }
}
