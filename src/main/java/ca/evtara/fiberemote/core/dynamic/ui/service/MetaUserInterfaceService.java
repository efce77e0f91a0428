/*
 * Sets the contract for UI requests made from core code: confirmation dialogs, options cards, an
 * app-modal activity indicator, meta dialogs, store rating, descriptive alerts, pairing and the
 * remote keypad. Several actions are paired with a support query that callers can check first. In
 * NoMetaUserInterfaceService every such query returns false and every action does nothing.
 */
package ca.evtara.fiberemote.core.dynamic.ui.service;

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaDescriptiveAlert;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog;
import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.io.Serializable;

/**
 * Is Serializable; the two implementations shown replace themselves on serialization, one with its
 * standIn object and one with its shared instance.
 */
public interface MetaUserInterfaceService extends Serializable
{
    boolean supportAskConfirmation();

    void askConfirmation(MetaConfirmationDialogEx metaConfirmationDialogEx);

    boolean supportsOptionsCard();

    /**
     * Returns an observable Boolean; NoMetaUserInterfaceService answers with justFalse.
     */
    SCRATCHObservable<Boolean> presentOptionsCard(OptionsCardViewModelController optionsViewModelController, NavigationService.Transition transition);

    void showAppModalActivityIndicator(String message);

    void hideAppModalActivityIndicator();

    void presentMetaDialog(MetaDialog metaDialog);

    boolean supportRateApplicationInResponseToUserAction();

    void rateApplicationOnApplicationStore();

    boolean supportDisplayDescriptiveAlert();

    void displayDescriptiveAlert(MetaDescriptiveAlert descriptiveAlert);

    void clearDescriptiveAlert();

    SCRATCHObservable<SCRATCHOptional<MetaDescriptiveAlert>> getDescriptiveAlert();

    void presentPairingFlow();

    void presentRemoteKeypad();
}
