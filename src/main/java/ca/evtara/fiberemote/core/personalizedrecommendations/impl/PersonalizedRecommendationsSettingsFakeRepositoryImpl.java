/*
 * Keeps the opt-in state in application preferences, under a key derived from the current TV
 * account id, instead of calling a server. The account id stream is mapped to a preference key,
 * and state() follows the value stored under the latest key. setState writes under the key current
 * when it is called, so a change of account moves both reading and writing to that account's own
 * entry.
 */
package ca.evtara.fiberemote.core.personalizedrecommendations.impl;

import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsOptInState;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsRepository;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

/**
 * Implementation of the PersonalizedRecommendationsSettingsRepository to be able to **locally** set any state.
 */
public class PersonalizedRecommendationsSettingsFakeRepositoryImpl implements PersonalizedRecommendationsSettingsRepository {
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHObservable<EnumApplicationPreferenceKey<PersonalizedRecommendationsOptInState>> optInStateApplicationPreferenceKey;
    private final SCRATCHObservable<PersonalizedRecommendationsOptInState> fakeState;

    public PersonalizedRecommendationsSettingsFakeRepositoryImpl(ApplicationPreferences applicationPreferences, SCRATCHObservable<String> tvAccountIdObservable) {
        this.applicationPreferences = applicationPreferences;

        this.optInStateApplicationPreferenceKey = tvAccountIdObservable.map(PersonalizedRecommendationsSettingsFakeRepositoryImpl::getOptInStateApplicationPreferenceKey);
        // switchMap drops the previous key's value stream when a new key arrives, so the state
        // only reflects the latest account.
        this.fakeState = optInStateApplicationPreferenceKey.switchMap(applicationPreferences::observableValue);
    }

    private static EnumApplicationPreferenceKey<PersonalizedRecommendationsOptInState> getOptInStateApplicationPreferenceKey(String tvAccountId) {
        return FonseApplicationPreferenceKeys.getOrCreateKeyForTvAccount(FonseApplicationPreferenceKeys.PERSONALIZED_RECOMMENDATIONS_FAKE_SETTINGS_OPT_IN_STATE, tvAccountId);
    }


    @Override
    public SCRATCHPromise<SCRATCHNoContent> setState(PersonalizedRecommendationsOptInState personalizedRecommendationsOptInState) {
        final ApplicationPreferences applicationPreferences = this.applicationPreferences;
        // Waits for the first key the stream delivers and stores the choice under it. putChoice's
        // outcome is not inspected, so the promise resolves with no content once the key is known.
        return optInStateApplicationPreferenceKey.convert(SCRATCHPromise.fromFirst()).onSuccessReturn(k -> {
            applicationPreferences.putChoice(k, personalizedRecommendationsOptInState);
            return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
        });
    }

    @Override
    public SCRATCHObservable<PersonalizedRecommendationsOptInState> state() {
        return fakeState;
    }

}
