/*
 * Implements that controller by building the label and both buttons once in the constructor with
 * localized text, then returning the same instances from every getter. The Wi-Fi button navigates
 * through the navigation service to the Wi-Fi settings route. The retry button's callback does
 * nothing.
 */
package ca.evtara.fiberemote.core.deeplink;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;

public class DeepLinkNoInternetControllerImpl extends BaseControllerImpl implements DeepLinkNoInternetController {
    private final NavigationService navigationService;

    private final MetaLabelImpl messageLabel;
    private final MetaButtonImpl wifiButton;
    private final MetaButtonImpl retryButton;

    /**
     * navigationService must be assigned before buildWifiButton runs, because that builder reads
     * the field; reversing the order would hand the callback a null service.
     */
    public DeepLinkNoInternetControllerImpl(NavigationService navigationService) {
        this.navigationService = navigationService;
        this.messageLabel = buildMessageLabel();
        this.wifiButton = buildWifiButton();
        this.retryButton = buildRetryButton();
    }

    private MetaLabelImpl buildMessageLabel() {
        return new MetaLabelImpl()
                .setText(CoreLocalizedStrings.DEEP_LINK_NO_INTERNET_MESSAGE.get());
    }

    /**
     * The settings route is created once, when the button is built, and reused on every tap.
     */
    private MetaButtonImpl buildWifiButton() {
        return new MetaButtonImpl()
                .setText(CoreLocalizedStrings.DEEP_LINK_NO_INTERNET_WIFI.get())
                .setExecuteCallback(new NavigateToRouteExecuteCallback<>(
                        navigationService,
                        RouteUtil.createWifiSettingsRoute()
                ));
    }

    /**
     * Uses the shared no-op callback, so tapping retry triggers no action from this class.
     */
    private MetaButtonImpl buildRetryButton() {
        return new MetaButtonImpl()
                .setText(CoreLocalizedStrings.DEEP_LINK_NO_INTERNET_RETRY.get())
                .setExecuteCallback(Executable.Callback.NoOp.sharedInstance());
    }

    @Override
    public MetaLabel getMessageLabel() {
        return messageLabel;
    }

    @Override
    public MetaButton getRetryButton() {
        return retryButton;
    }

    @Override
    public MetaButton getWifiButton() {
        return wifiButton;
    }
}
