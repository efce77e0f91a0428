/*
 * Implements MetaUserInterfaceService without doing anything: every support query returns false,
 * every action method returns without effect, presentOptionsCard returns an observable of false
 * and getDescriptiveAlert an observable of an empty optional. One instance is reached through
 * sharedInstance(), and deserialization resolves back to that instance.
 */
package ca.evtara.fiberemote.core.dynamic.ui.service.impl;

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaDescriptiveAlert;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public final class NoMetaUserInterfaceService implements MetaUserInterfaceService
{
    /**
     * Created eagerly when the class loads; the private constructor and the final class make this
     * the only instance built in normal use.
     */
    private static final NoMetaUserInterfaceService sharedInstance = new NoMetaUserInterfaceService();

    // can't instantiate
    private NoMetaUserInterfaceService()
    {
        // empty
    }

    /**
     * Typed as the interface, so callers depend only on MetaUserInterfaceService.
     */
    public static MetaUserInterfaceService sharedInstance()
    {
        return sharedInstance;
    }

    // -- impl Serializable

    private Object readResolve()
    {
        // Java serialization calls readResolve after reading, so a deserialized copy is replaced
        // by the shared instance and identity comparisons against it keep working.
        return sharedInstance;
    }

    // -- impl MetaUserInterfaceService

    @Override
    public boolean supportAskConfirmation()
    {
        return false;
    }

    @Override
    public void askConfirmation(MetaConfirmationDialogEx metaConfirmationDialogEx)
    {
        //nothing to do
    }

    @Override
    public boolean supportsOptionsCard()
    {
        return false;
    }

    /**
     * Returns justFalse without presenting anything, matching supportsOptionsCard returning false.
     */
    @Override
    public SCRATCHObservable<Boolean> presentOptionsCard(OptionsCardViewModelController optionsViewModelController, NavigationService.Transition transition)
    {
        //nothing to do
        return SCRATCHObservables.justFalse();
    }

    @Override
    public void showAppModalActivityIndicator(String message)
    {
        //nothing to do
    }

    @Override
    public void hideAppModalActivityIndicator()
    {
        //nothing to do
    }

    @Override
    public void presentMetaDialog(MetaDialog metaDialog)
    {
        //nothing to do
    }

    @Override
    public boolean supportRateApplicationInResponseToUserAction()
    {
        return false;
    }

    @Override
    public void rateApplicationOnApplicationStore()
    {
        //nothing to do
    }

    @Override
    public boolean supportDisplayDescriptiveAlert()
    {
        return false;
    }

    @Override
    public void displayDescriptiveAlert(MetaDescriptiveAlert descriptiveAlert)
    {
        //nothing to do
    }

    @Override
    public void clearDescriptiveAlert()
    {
        //nothing to do
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<MetaDescriptiveAlert>> getDescriptiveAlert()
    {
        // Returns an observable of an empty optional, so subscribers are told there is no alert
        // rather than being left without any value.
        return SCRATCHObservables.just(SCRATCHOptional.<MetaDescriptiveAlert>empty());
    }

    @Override
    public void presentPairingFlow()
    {
        //nothing to do
    }

    @Override
    public void presentRemoteKeypad()
    {
        //nothing to do
    }
}
