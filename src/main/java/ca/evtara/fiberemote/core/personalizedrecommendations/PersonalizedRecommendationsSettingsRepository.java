/*
 * Contract for a store of the personalized recommendations opt-in state, where state() exposes it
 * as an observable stream and setState writes a new value through a promise that carries no
 * content.
 */
package ca.evtara.fiberemote.core.personalizedrecommendations;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;

/**
 * Set the PersonalizedRecommendation Settings state on available Remote or Local repository
 */
public interface PersonalizedRecommendationsSettingsRepository extends Serializable {
    SCRATCHObservable<PersonalizedRecommendationsOptInState> state();

    SCRATCHPromise<SCRATCHNoContent> setState(PersonalizedRecommendationsOptInState personalizedRecommendationsOptInState);
}
