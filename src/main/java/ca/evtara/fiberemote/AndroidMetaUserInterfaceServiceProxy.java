/*
 * Holds one current MetaUserInterfaceService and forwards each call to it, so callers never have
 * to track which screen is in front. Screens come and go through setDelegate and removeDelegate;
 * when none is set, the delegate is the shared no-op instance, and the code tells that state apart
 * by identity with sharedInstance(). A confirmation asked in that gap is stored and replayed to
 * the next delegate set. The descriptive alert is published through a behavior subject that is
 * updated before each forward, so observers see it whichever delegate is current.
 */
package ca.evtara.fiberemote;

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaDescriptiveAlert;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.dynamic.ui.service.impl.NoMetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

/**
 * Forwards to the screen currently in front, or to a service that does nothing while no screen
 * has registered. The descriptive alert on display is kept here, so it outlives the screens, and so
 * is a confirmation asked while no screen has registered (one screen handing over to the next), for
 * the next screen that registers.
 */
public class AndroidMetaUserInterfaceServiceProxy implements MetaUserInterfaceServiceProxy
{
    /**
     * volatile because the forwarding methods read it without the lock while setDelegate and
     * removeDelegate write it under the lock, possibly from another thread.
     */
    private volatile MetaUserInterfaceService delegate = NoMetaUserInterfaceService.sharedInstance();
    private final transient SCRATCHBehaviorSubject<SCRATCHOptional<MetaDescriptiveAlert>> descriptiveAlert =
            SCRATCHObservables.behaviorSubject(SCRATCHOptional.<MetaDescriptiveAlert>empty());
    /**
     * Only one confirmation is kept: a second ask while no screen is registered replaces the
     * first. It is read and written only inside synchronized methods.
     */
    private MetaConfirmationDialogEx pendingConfirmation;

    @Override
    public synchronized void setDelegate(MetaUserInterfaceService delegate)
    {
        this.delegate = delegate;
        if (pendingConfirmation != null)
        {
            // The field is set first so the replayed confirmation reaches the new delegate;
            // clearing it afterwards delivers it only once.
            delegate.askConfirmation(pendingConfirmation);
            pendingConfirmation = null;
        }
    }

    /**
     * Only the current delegate is removed; one already replaced by a newer screen stays replaced.
     */
    @Override
    public synchronized void removeDelegate(MetaUserInterfaceService delegate)
    {
        // Compared by identity, so a different but equal service instance does not remove the
        // current one.
        if (this.delegate == delegate)
        {
            this.delegate = NoMetaUserInterfaceService.sharedInstance();
        }
    }

    /**
     * These support answers come from whichever delegate is current at call time, so the same
     * question can get a different answer as screens register and leave.
     */
    @Override
    public boolean supportAskConfirmation()
    {
        return delegate.supportAskConfirmation();
    }

    @Override
    public synchronized void askConfirmation(MetaConfirmationDialogEx metaConfirmationDialogEx)
    {
        // The lock is shared with setDelegate, so a delegate cannot be set between this check and
        // storing the confirmation; a stored confirmation is always picked up by the next
        // setDelegate.
        if (delegate == NoMetaUserInterfaceService.sharedInstance())
        {
            pendingConfirmation = metaConfirmationDialogEx;
        }
        else
        {
            delegate.askConfirmation(metaConfirmationDialogEx);
        }
    }

    @Override
    public boolean supportsOptionsCard()
    {
        return delegate.supportsOptionsCard();
    }

    @Override
    public SCRATCHObservable<Boolean> presentOptionsCard(OptionsCardViewModelController optionsViewModelController, NavigationService.Transition transition)
    {
        return delegate.presentOptionsCard(optionsViewModelController, transition);
    }

    @Override
    public void showAppModalActivityIndicator(String message)
    {
        delegate.showAppModalActivityIndicator(message);
    }

    @Override
    public void hideAppModalActivityIndicator()
    {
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
        delegate.rateApplicationOnApplicationStore();
    }

    @Override
    public boolean supportDisplayDescriptiveAlert()
    {
        return delegate.supportDisplayDescriptiveAlert();
    }

    @Override
    public void displayDescriptiveAlert(MetaDescriptiveAlert metaDescriptiveAlert)
    {
        // ofNullable turns a null alert into empty, the same value clearDescriptiveAlert
        // publishes.
        descriptiveAlert.notifyEvent(SCRATCHOptional.ofNullable(metaDescriptiveAlert));
        delegate.displayDescriptiveAlert(metaDescriptiveAlert);
    }

    @Override
    public void clearDescriptiveAlert()
    {
        descriptiveAlert.notifyEvent(SCRATCHOptional.<MetaDescriptiveAlert>empty());
        delegate.clearDescriptiveAlert();
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<MetaDescriptiveAlert>> getDescriptiveAlert()
    {
        // Being a behavior subject, a new subscriber gets the current value at once: empty until
        // an alert is displayed.
        return descriptiveAlert;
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
}
