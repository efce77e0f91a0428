/*
 * Contract for loading, saving and resetting the settings of one TV account, each returning a
 * promise; saving and resetting resolve to SCRATCHNoContent rather than to settings.
 */
package ca.evtara.fiberemote.core.personalizedrecommendations;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface PersonalizedRecommendationsSettingsConnector {
    SCRATCHPromise<PersonalizedRecommendationsSettings> getSettings(
        String tvAccountId
    );

    SCRATCHPromise<SCRATCHNoContent> setSettings(
        String tvAccountId,
        PersonalizedRecommendationsSettings settings
    );

    SCRATCHPromise<SCRATCHNoContent> resetSettings(
        String tvAccountId
    );

}
