package ca.evtara.fiberemote.core.personalizedrecommendations;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

/**
 * Entry point for reading and changing the personalized recommendations opt-in state.
 * PersonalizedRecommendationsSettingsMonitor reads shouldShowInitialOptInConfirmationDialog. It
 * calls showInitialOptInConfirmationDialog with a subscription manager whose lifetime bounds the
 * dialog request. optIn and optOut resolve with different result types.
 */
public interface PersonalizedRecommendationsSettingsService {

    /**
     * Observable to use to get the currently valid PersonalizedRecommendationsOptInState of the settings.
     */
    SCRATCHObservable<PersonalizedRecommendationsOptInState> state();

    /**
     * Push a new opt in state of the personalized recommendations settings.
     * The result is known when the value has be successfully set.
     * The observable returned value can also receive an error
     * {any other error}
     * This one is like a general error regroup
     */
    SCRATCHPromise<SCRATCHNoContent> optIn();

    /**
     * Push a new opt out state of the personalized recommendations settings.
     * The result is known when the value has be successfully set
     * The observable returned value can also receive an error
     * {any other error}
     * This one is like a general error regroup
     */
    SCRATCHPromise<Boolean> optOut();

    /**
     * Set the personalized recommendations preferences to default.
     */
    SCRATCHPromise<SCRATCHNoContent> resetState();

    /**
     * SetSettingsStep to a specific step
     *
     * @param step
     */
    void setStep(Step step);

    /**
     * Values accepted by setStep. The enum itself declares no order or transitions between these
     * steps.
     */
    enum Step {
        DONE,
        INITIAL_CONFIRMATION_DIALOG,
        SETTING_CONFIGURATION,
    }

    /**
     * Observable indicating the need to configure the user's personalized recommendation settings.
     **/
    SCRATCHObservable<Boolean> requiresOptInConfiguration();

    /**
     * Return if we need to show a popup to confirm previous settings for recommendations
     */
    SCRATCHObservable<Boolean> shouldShowInitialOptInConfirmationDialog();

    /**
     * Ask service to show the initial confirmation dialog for personalized recommendations.
     */
    SCRATCHPromise<SCRATCHNoContent> showInitialOptInConfirmationDialog(SCRATCHSubscriptionManager subscriptionManager);
}
