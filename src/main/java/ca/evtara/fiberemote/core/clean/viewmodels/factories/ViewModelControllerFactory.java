/*
 * Declares creation of the dial-channel, screensaver and targeted-customer-message view models,
 * and of an on-screen purchase controller for an offer. Only the purchase controller takes an
 * argument, the offer id.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.factories;

import ca.evtara.fiberemote.core.dialChannel.DialChannelViewModel;
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseViewModelController;
import ca.evtara.fiberemote.core.screensaver.ScreensaverViewModel;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessageViewModel;

public interface ViewModelControllerFactory {
    DialChannelViewModel createDialChannelViewModel();
    ScreensaverViewModel createScreensaverViewModel();
    TargetedCustomerMessageViewModel createTargetedCustomerMessagingViewModel();
    OnScreenPurchaseViewModelController createOnScreenPurchaseViewModelController(String offerId);
}
