/*
 * Base class for settings whose action opens a settings sub-page. The constructor builds a
 * navigation action to the settings route named by section().getRouteSegment(). action() is final,
 * so subclasses cannot replace it.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileActionSetting;

public abstract class MobileDetailActionSetting extends MobileSettingImpl implements MobileActionSetting {

    private final MetaAction<Boolean> action;

    /**
     * section() is called here, before subclass field initializers run, so overrides must return a
     * constant.
     */
    MobileDetailActionSetting(NavigationService navigationService) {
        this.action = new NavigateToRouteMetaAction(
                RouteUtil.createSettingsRoute(section().getRouteSegment()),
                navigationService);
    }

    @Override
    public final MetaAction<Boolean> action() {
        return action;
    }

}
