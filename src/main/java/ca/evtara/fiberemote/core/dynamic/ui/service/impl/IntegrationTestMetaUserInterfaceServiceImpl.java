/*
 * Wraps another MetaUserInterfaceService for integration tests: every call is forwarded to the
 * delegate, and a few calls are first recorded so tests can assert on them. The latest
 * confirmation dialog and options-card controller are kept in behavior subjects, the modal
 * activity indicator message is tracked as present or empty, and a store-rating request sets a
 * preference flag. Recording always happens before forwarding, so the record stays even if the
 * delegate throws. On serialization the object is replaced by the standIn given to the
 * constructor.
 */
package ca.evtara.fiberemote.core.dynamic.ui.service.impl;

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaDescriptiveAlert;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.service.IntegrationTestMetaUserInterfaceService;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public class IntegrationTestMetaUserInterfaceServiceImpl implements IntegrationTestMetaUserInterfaceService
{
    /**
     * Created without a start value, unlike visibleModalActivityIndicatorMessage, which starts out
     * empty.
     */
    private final SCRATCHBehaviorSubject<MetaConfirmationDialogEx> lastConfirmationDialogShown = SCRATCHObservables.behaviorSubject();
    /**
     * Holds the controller passed to the latest presentOptionsCard call.
     */
    private final SCRATCHBehaviorSubject<OptionsCardViewModelController> lastOptionsViewModelControllerCardPresented = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<SCRATCHOptional<String>> visibleModalActivityIndicatorMessage = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<String>empty());
    private final SerializableStandIn<MetaUserInterfaceService> standIn;
    private final MetaUserInterfaceService delegate;
    private final ApplicationPreferences applicationPreferences;

    /**
     * standIn is used only by writeReplace; the delegate receives every call once any recording is
     * done.
     */
    public IntegrationTestMetaUserInterfaceServiceImpl(SerializableStandIn<MetaUserInterfaceService> standIn, MetaUserInterfaceService delegate, ApplicationPreferences applicationPreferences)
    {
        this.standIn = standIn;
        this.delegate = delegate;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public boolean supportAskConfirmation()
    {
        return delegate.supportAskConfirmation();
    }

    @Override
    public void askConfirmation(MetaConfirmationDialogEx metaConfirmationDialogEx)
    {
        lastConfirmationDialogShown.notifyEvent(metaConfirmationDialogEx);
        delegate.askConfirmation(metaConfirmationDialogEx);
    }

    @Override
    public boolean supportsOptionsCard()
    {
        return delegate.supportsOptionsCard();
    }

    @Override
    public SCRATCHObservable<Boolean> presentOptionsCard(OptionsCardViewModelController optionsViewModelController, NavigationService.Transition transition)
    {
        lastOptionsViewModelControllerCardPresented.notifyEvent(optionsViewModelController);
        return  delegate.presentOptionsCard(optionsViewModelController, transition);
    }

    @Override
    public void showAppModalActivityIndicator(String message)
    {
        // ofNullable maps a null message to empty, so showing the indicator with null looks the
        // same to observers as a hidden one. There is no nesting count: show("A"), show("B"),
        // hide() yields an optional of "A", then one of "B", then empty.
        visibleModalActivityIndicatorMessage.notifyEvent(SCRATCHOptional.ofNullable(message));
        delegate.showAppModalActivityIndicator(message);
    }

    @Override
    public void hideAppModalActivityIndicator()
    {
        visibleModalActivityIndicatorMessage.notifyEvent(SCRATCHOptional.<String>empty());
        delegate.hideAppModalActivityIndicator();
    }

    @Override
    public void presentMetaDialog(MetaDialog metaDialog)
    {
        delegate.presentMetaDialog(metaDialog);
    }

    @Override
    public boolean supportRateApplicationInResponseToUserAction()
    {
        return delegate.supportRateApplicationInResponseToUserAction();
    }

    @Override
    public void rateApplicationOnApplicationStore()
    {
        // Writes the flag before forwarding, so a test can see that rating was requested even when
        // the delegate does nothing visible; nothing in this class resets the flag.
        applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.RATE_MY_APP_INTEGRATION_TEST_RATE_APPLICATION_ON_STORE_ASKED, true);

        delegate.rateApplicationOnApplicationStore();
    }

    @Override
    public boolean supportDisplayDescriptiveAlert()
    {
        return delegate.supportDisplayDescriptiveAlert();
    }

    @Override
    public void displayDescriptiveAlert(MetaDescriptiveAlert descriptiveAlert)
    {
        delegate.displayDescriptiveAlert(descriptiveAlert);
    }

    @Override
    public void clearDescriptiveAlert()
    {
        delegate.clearDescriptiveAlert();
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<MetaDescriptiveAlert>> getDescriptiveAlert()
    {
        return delegate.getDescriptiveAlert();
    }

    @Override
    public void presentPairingFlow()
    {
        delegate.presentPairingFlow();
    }

    @Override
    public void presentRemoteKeypad()
    {
        delegate.presentRemoteKeypad();
    }

    @Override
    public MetaUserInterfaceService getDelegate()
    {
        return delegate;
    }

    @Override
    public SCRATCHObservable<MetaConfirmationDialogEx> lastConfirmationDialogShown()
    {
        return lastConfirmationDialogShown;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<String>> visibleModalActivityIndicatorMessage()
    {
        return visibleModalActivityIndicatorMessage;
    }

    /**
     * Java serialization calls writeReplace and writes the returned standIn in place of this
     * object, so the subjects, delegate and preferences are not serialized.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

}
