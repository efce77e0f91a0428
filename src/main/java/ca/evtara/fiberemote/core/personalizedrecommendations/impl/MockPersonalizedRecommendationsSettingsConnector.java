/*
 * Connector that reaches no server, where every call resolves at once: getSettings with one fixed
 * settings object whatever the account id, and the two write calls with no content.
 */
package ca.evtara.fiberemote.core.personalizedrecommendations.impl;

import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettings;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsConnector;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsImpl;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class MockPersonalizedRecommendationsSettingsConnector implements PersonalizedRecommendationsSettingsConnector {

    /**
     * Opted in with the opt-in dialog marked complete, built once and returned by every
     * getSettings call.
     */
    private static final PersonalizedRecommendationsSettings MOCK_SETTINGS = PersonalizedRecommendationsSettingsImpl.builder().isOptIn(true).isOptInDialogIncomplete(false).build();

    @Override
    public SCRATCHPromise<PersonalizedRecommendationsSettings> getSettings(String tvAccountId) {
        return SCRATCHPromise.resolved(MOCK_SETTINGS);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> setSettings(String tvAccountId, PersonalizedRecommendationsSettings optInState) {
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> resetSettings(String tvAccountId) {
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }
}
