/*
 * Describes the programming entry of the mobile settings list as a link setting rather than a
 * detail setting. At construction it builds one navigation action to a route that RouteUtil
 * creates for the current locale's language, and action() returns that same action every time. It
 * also supplies an accessible description equal to its section title and a localized accessibility
 * hint for the link.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.settings.SettingsSection;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class ProgrammingMobileSetting extends MobileSettingImpl implements MobileLinkSetting {
    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_PROGRAMMING);
    private final MetaLabel hint = NoMetaLabel.sharedInstance();
    private final MetaAction<Boolean> action;

    static ProgrammingMobileSetting newInstance(NavigationService navigationService) {
        return new ProgrammingMobileSetting(navigationService);
    }

    ProgrammingMobileSetting(NavigationService navigationService) {
        // The locale language is read only once, here, and the route built from it stays inside
        // the action for the life of this instance.
        this.action = new NavigateToRouteMetaAction(RouteUtil.createOpenMyBellAtProgrammingRoute(LocaleService.Current.LOCALE.getLanguage()), navigationService);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        // Builds a new observable on each call that emits the section's title, so screen readers
        // get the same text that names the section.
        return SCRATCHObservables.just(section().getTitle());
    }

    @Override
    public SettingsSection section() {
        return SettingsSection.PROGRAMMING;
    }

    @Override
    public String linkAccessibleHint() {
        // The hint string is fetched from the localized accessibility strings each time this
        // method is called.
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MOBILE_SETTINGS_PROGRAMMING_SECTION_HINT.get();
    }

    @Override
    public MetaAction<Boolean> action() {
        return this.action;
    }

    @Override
    public MetaLabel detail() {
        return this.hint;
    }

    @Override
    public MetaImage icon() {
        return this.icon;
    }
}
