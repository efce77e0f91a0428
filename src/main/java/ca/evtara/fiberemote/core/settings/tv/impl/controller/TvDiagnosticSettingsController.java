/*
 * Shows diagnostic information as one settings group holding one setting per service info from the
 * diagnostic controller, and rebuilds it each time that list is emitted. On attach, the diagnostic
 * controller is attached under the same subscription manager, and then its service-status list is
 * subscribed through a static callback class that forwards each list to this controller. Only the
 * first listed service carries a callback that opens the hidden admin menu. That callback is built
 * from the pin settings, navigation service, controller factory and UI service kept by the
 * constructor.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.configuration.FonsePanelPinSettings;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticController;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticInfoPopup;
import ca.evtara.fiberemote.core.diagnostic.FonseServiceInfo;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvHiddenAdminMenuCallback;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromFonseServiceInfo;

import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class TvDiagnosticSettingsController extends TvSettingsControllerImpl
{
    private final DiagnosticController diagnosticController;
    /**
     * Also passed to the base constructor; kept here to build the admin-menu callback.
     */
    private final NavigationService navigationService;
    /**
     * This field and the next two are read only when building the hidden admin-menu callback.
     */
    private final FonsePanelPinSettings fonsePanelPinSettings;
    private final ControllerFactory controllerFactory;
    private final MetaUserInterfaceService metaUserInterfaceService;

    public TvDiagnosticSettingsController(NavigationService navigationService,
                                          DiagnosticController diagnosticController,
                                          FonsePanelPinSettings fonsePanelPinSettings,
                                          ControllerFactory controllerFactory, MetaUserInterfaceService metaUserInterfaceService)
    {
        super(TvSettingsSection.DIAGNOSTIC, CoreLocalizedStrings.HELP_TAB_TITLE_DIAGNOSTIC.get(), TvSettingsController.Artwork.DIAGNOSTIC, navigationService);
        // The hint is the diagnostic details string, read once when the controller is built.
        setHintMessage(DiagnosticInfoPopup.getDetailsString());

        this.diagnosticController = diagnosticController;
        this.navigationService = navigationService;
        this.fonsePanelPinSettings = fonsePanelPinSettings;
        this.controllerFactory = controllerFactory;
        this.metaUserInterfaceService = metaUserInterfaceService;
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_DIAGNOSTIC;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // The attach result goes into subscriptionManager so it is released with this screen's
        // other subscriptions; it is attached before its service list is subscribed.
        subscriptionManager.add(diagnosticController.attach());

        diagnosticController.serviceStatusInfos().subscribe(new ServiceStatusInfoListCallback(subscriptionManager, this));
    }

    /**
     * Static, so it holds no implicit reference to the outer controller; the parent passed to the
     * base class comes back in onEvent.
     */
    private static class ServiceStatusInfoListCallback extends SCRATCHObservableCallbackWithWeakParent<List<FonseServiceInfo>, TvDiagnosticSettingsController>
    {
        ServiceStatusInfoListCallback(SCRATCHSubscriptionManager subscriptionManager, TvDiagnosticSettingsController parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(List<FonseServiceInfo> readOnlyFonseServicesInfos, TvDiagnosticSettingsController parent)
        {
            parent.createSettingsGroups(readOnlyFonseServicesInfos);
        }
    }

    /**
     * Produces exactly one group per emission, even for an empty list, where the group has no
     * settings; each call replaces the previous groups.
     */
    private void createSettingsGroups(List<FonseServiceInfo> readOnlyFonseServicesInfos)
    {
        final List<TvSettingsGroup> settingsGroups = new ArrayList<>(readOnlyFonseServicesInfos.size());
        final List<TvSetting> settings = new ArrayList<>();
        // Post-increment hands index 0 to the first service, then 1, 2 and so on.
        int itemIndex = 0;
        for (FonseServiceInfo serviceInfo: readOnlyFonseServicesInfos)
        {
            settings.add(new TvSettingFromFonseServiceInfo(serviceInfo, getAdminPanelCallbackForIndex(itemIndex++)));
        }
        settingsGroups.add(new TvSettingsGroupImpl().setSettings(settings));
        setSettingsGroups(settingsGroups);
    }

    /** Only the first item gets a callback that can open the hidden admin menu */
    private Executable.Callback<TvSetting> getAdminPanelCallbackForIndex(int itemIndex)
    {
        // With three services the callbacks are admin menu, null, null; an empty list creates
        // none.
        return (itemIndex == 0) ? new TvHiddenAdminMenuCallback(fonsePanelPinSettings, navigationService, controllerFactory, metaUserInterfaceService) : null;
    }
}
