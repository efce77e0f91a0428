/*
 * Defines how parental control settings for a TV account are read and written. Each call returns a
 * promise and receives a subscription manager.
 */
package ca.evtara.fiberemote.core.parentalcontrol.operation.impl;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface CompanionWsV3BaseParentalControlConnector {

    SCRATCHPromise<ParentalControlSettings> fetchSettings(SCRATCHSubscriptionManager subscriptionManager, String tvAccountId);

    /**
     * The promise carries no value and only reports whether the update succeeded or failed.
     */
    SCRATCHPromise<SCRATCHNoContent> createUpdateSettings(SCRATCHSubscriptionManager subscriptionManager, String tvAccountId, ParentalControlSettingsUpdate parentalControlSettingsUpdate);

}
