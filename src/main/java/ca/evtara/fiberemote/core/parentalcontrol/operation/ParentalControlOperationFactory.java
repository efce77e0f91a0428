/*
 * Creates promise-based backend operations for parental control: fetching and updating a TV
 * account's settings, and validating credentials. Both settings operations take a subscription
 * manager from the caller, which the settings observable cancels when a newer update supersedes
 * one.
 */
package ca.evtara.fiberemote.core.parentalcontrol.operation;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.operation.impl.ParentalControlSettingsUpdate;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface ParentalControlOperationFactory {

    SCRATCHPromise<ParentalControlSettings> createFetchSettings(SCRATCHSubscriptionManager subscriptionManager, String tvAccountId);

    SCRATCHPromise<SCRATCHNoContent> createUpdateSettings(SCRATCHSubscriptionManager subscriptionManager, String tvAccountId, ParentalControlSettingsUpdate parentalControlSettings);

    SCRATCHPromise<SCRATCHNoContent> createValidateCredentials(AuthnzCredentials authnzCredentials);

}
