package ca.evtara.fiberemote.core.dynamic.ui.service;

import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

/**
 * This service shouldn't be used except for integration tests. It helps with asserting on calls of the regular user interface service
 */
public interface IntegrationTestMetaUserInterfaceService extends MetaUserInterfaceService
{
    /**
     * Returns the delegate passed by the constructor.
     */
    MetaUserInterfaceService getDelegate();

    /**
     * Returns the last {@link MetaConfirmationDialogEx} passed to {@link #askConfirmation(MetaConfirmationDialogEx)}
     *
     * @see #askConfirmation(MetaConfirmationDialogEx)
     */
    SCRATCHObservable<MetaConfirmationDialogEx> lastConfirmationDialogShown();

    /**
     * Returns the message set with {@link #showAppModalActivityIndicator(String)} that is still not hidden {@link #hideAppModalActivityIndicator()}
     *
     * @see #showAppModalActivityIndicator(String)
     * @see #hideAppModalActivityIndicator()
     */
    SCRATCHObservable<SCRATCHOptional<String>> visibleModalActivityIndicatorMessage();
}
