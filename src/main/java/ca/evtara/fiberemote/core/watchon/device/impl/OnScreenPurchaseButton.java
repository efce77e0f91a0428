/*
 * Supplies a fixed-state button that opens the on-screen purchase route for one offer. Every
 * observable it returns emits a single constant value built from the channel name, the offer ID or
 * localized strings. `execute` is the only method with an effect: it navigates with an animated
 * transition.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * The offer ID and channel name are fixed at construction. The channel name is used only in the
 * accessible description; the offer ID is used only to build the route.
 */
public class OnScreenPurchaseButton implements MetaButton
{
    private final NavigationService navigationService;
    private final String offerId;
    private final String channelName;

    public OnScreenPurchaseButton(NavigationService navigationService, String channelName, String offerId)
    {
        this.navigationService = navigationService;
        this.channelName = channelName;
        this.offerId = offerId;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // Formats the localized accessibility mask with the channel name. The description is
        // computed once per call and never changes for this instance.
        return SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_ON_SCREEN_PURCHASE_SUBSCRIBE_MASK.getFormatted(channelName));
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        // Has no accessible value, so it always emits an empty string.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        // Always executable; the same holds for `isVisible` and `isEnabled` below.
        return SCRATCHObservables.justTrue();
    }

    @Override
    public void execute()
    {
        // Builds a fresh route from the stored offer ID with the boolean flag set to true on every
        // execution, then hands it to navigation.
        final Route onScreenPurchaseRoute = RouteUtil.createOnScreenPurchaseRoute(offerId, true);
        navigationService.navigateToRoute(onScreenPurchaseRoute, NavigationService.Transition.ANIMATED);
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return SCRATCHObservables.just(CoreLocalizedStrings.CARD_BUTTON_SUBSCRIBE_ON_SCREEN_PURCHASE_LABEL.get());
    }

    @Override
    public SCRATCHObservable<Image> image()
    {
        return SCRATCHObservables.just(Image.NONE);
    }

    @Override
    public SCRATCHObservable<MetaButtonStyle> style()
    {
        return SCRATCHObservables.just(MetaButtonStyle.DEFAULT);
    }

    @Override
    public String viewId()
    {
        // Derived from the object's identity hash, so it stays the same for this instance's
        // lifetime but is not tied to the offer or the channel.
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        // Exposes no automation ID.
        return AutomationTestable.NO_AUTOMATION_ID;
    }
}
