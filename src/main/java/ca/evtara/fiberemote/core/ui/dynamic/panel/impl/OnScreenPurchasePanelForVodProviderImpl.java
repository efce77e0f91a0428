/*
 * Provides a panel with a single subscribe button for a VOD provider, shown only while an
 * on-screen purchase offer is present. Each present offer replaces the button's callback with one
 * that navigates to the purchase route built from that offer's id. The panel's id is the provider
 * id, and its title is always empty.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.panel.ButtonPanel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class OnScreenPurchasePanelForVodProviderImpl extends PanelImpl implements ButtonPanel
{
    private final String providerId;
    /**
     * Text and style are fixed here, while the execute callback is set only when an offer arrives.
     */
    private final MetaButtonImpl button = new MetaButtonImpl()
            .setText(CoreLocalizedStrings.ON_SCREEN_PURCHASE_SUBSCRIBE_BUTTON.get())
            .setButtonStyle(MetaButtonStyle.DEFAULT);

    @Override
    public MetaButton actionButton()
    {
        return button;
    }

    public OnScreenPurchasePanelForVodProviderImpl(SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseOffer>> onScreenPurchaseOffer, String providerId)
    {
        // The availability observable and a constant false are passed to the base constructor.
        super(isAvailable(onScreenPurchaseOffer), SCRATCHObservables.justFalse());
        this.providerId = providerId;
        SCRATCHSubscriptionManager sub = new SCRATCHSubscriptionManager();
        // Empty optionals are filtered out, so when an offer disappears the last callback stays on
        // the button while isAvailable turns false.
        onScreenPurchaseOffer.filter(SCRATCHOptional::isPresent).subscribe(sub, this,
                (event, context) -> context.button.setExecuteCallback(context.createSubscribeCallback(event.get().offerId())));
    }

    private static SCRATCHObservable<Boolean> isAvailable(SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseOffer>> onScreenPurchaseOffer)
    {
        // Example: emissions of empty, offer A and offer B give false, then true, and B is dropped
        // by distinctUntilChanged because presence stays true; share lets every subscriber use one
        // upstream subscription.
        return onScreenPurchaseOffer.map(SCRATCHOptional::isPresent)
                .distinctUntilChanged()
                .share();
    }

    private Executable.Callback<MetaButton> createSubscribeCallback(String offerId)
    {
        // A new route is built for each offer id and wrapped in a callback that navigates to it
        // through the current navigation service.
        final Route onScreenPurchaseRouteString = RouteUtil.createOnScreenPurchaseRoute(offerId);
        return new NavigateToRouteExecuteCallback<MetaButton>(EnvironmentFactory.currentServiceFactory.provideNavigationService(), onScreenPurchaseRouteString);
    }

    @Override
    public String getId()
    {
        return providerId;
    }

    @Override
    public String getTitle()
    {
        return "";
    }
}
