/*
 * Describes the login entry. Unlike the detail settings, it does not open a settings sub-page. It
 * builds, once, an action that navigates to the home route and passes the AUTHENTICATION_NEEDED
 * option to the navigation service. Section, icon and hint are fixed values.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileActionSetting;

public class LoginMobileSetting extends MobileSettingImpl implements MobileActionSetting {

    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_LOGIN);
    private final MetaLabel hint = NoMetaLabel.sharedInstance();

    private final MetaAction<Boolean> action;

    static LoginMobileSetting newInstance(NavigationService navigationService){
        return new LoginMobileSetting(navigationService);
    }

    /**
     * MobileSettingImpl needs no constructor arguments, so only the action is built here; storing
     * it makes every action() call return the same object.
     */
    LoginMobileSetting(NavigationService navigationService) {
        this.action = new NavigateToRouteMetaAction(
                RouteUtil.createHomeRoute(),
                navigationService,
                NavigationService.NavigationOption.AUTHENTICATION_NEEDED);
    }

    @Override
    public SettingsSection section() {
        return SettingsSection.LOGIN;
    }

    /**
     * Returns the navigation action unchanged; its Boolean result comes from
     * NavigateToRouteMetaAction, not from this class.
     */
    @Override
    public MetaAction<Boolean> action() {
        return action;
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
